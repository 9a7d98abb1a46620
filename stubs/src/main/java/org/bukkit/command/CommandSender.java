// Stand-in for the server API: whoever types a command.
package org.bukkit.command;

public interface CommandSender
{
	public String getName();

	public void sendMessage(String message);
}
