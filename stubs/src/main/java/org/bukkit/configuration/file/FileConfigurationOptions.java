// Stand-in for the server API: whether defaults are written out when the configuration is saved.
package org.bukkit.configuration.file;

public class FileConfigurationOptions
{
	private boolean copyDefaults = false;

	public boolean copyDefaults()
	{
		return this.copyDefaults;
	}

	public FileConfigurationOptions copyDefaults(boolean value)
	{
		this.copyDefaults = value;
		return this;
	}
}
