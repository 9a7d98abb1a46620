// Stand-in for the server API: runs a command; false asks the server to send the usage.
package org.bukkit.command;

public interface CommandExecutor
{
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
