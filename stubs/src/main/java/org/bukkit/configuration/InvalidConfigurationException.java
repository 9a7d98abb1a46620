// Stand-in for the server API: a configuration text that cannot be read.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception
{
	public InvalidConfigurationException(String message)
	{
		super(message);
	}
}
