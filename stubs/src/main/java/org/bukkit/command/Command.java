// Stand-in for the server API: a command name with its usage text.
package org.bukkit.command;

public abstract class Command
{
	private final String name;
	private final String usage;

	protected Command(String name, String usage)
	{
		this.name = name;
		this.usage = usage == null ? "/<command>" : usage;
	}

	public String getName()
	{
		return this.name;
	}

	public String getUsage()
	{
		return this.usage;
	}
}
