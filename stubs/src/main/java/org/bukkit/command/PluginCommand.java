// Stand-in for the server API: a command from plugin.yml, run by the executor that the plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command
{
	private CommandExecutor executor;

	public PluginCommand(String name, String usage)
	{
		super(name, usage);
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args)
	{
		if (this.executor == null || !this.executor.onCommand(sender, this, label, args))
		{
			sender.sendMessage(getUsage().replace("<command>", label));
			return false;
		}
		return true;
	}
}
