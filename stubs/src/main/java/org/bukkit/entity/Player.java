// Stand-in for the server API: a connected player; what the player is told is printed.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender
{
	private final String name;
	private final PrintStream out;

	public Player(String name, PrintStream out)
	{
		super(EntityType.PLAYER);
		this.name = name;
		this.out = out;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public void sendMessage(String message)
	{
		this.out.println("[to " + this.name + "] " + message);
	}
}
