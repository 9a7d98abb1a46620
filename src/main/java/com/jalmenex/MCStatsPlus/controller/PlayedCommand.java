package com.jalmenex.MCStatsPlus.controller;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /mcsp played [player]: total and session playtime of the sender or of the named player.
 * Returning false makes the server send the usage.
 */
public class PlayedCommand implements CommandExecutor
{
	private StatsController controller;

	public PlayedCommand(StatsController controller)
	{
		this.controller = controller;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (args.length == 0 || !"played".equalsIgnoreCase(args[0]))
		{
			return false;
		}

		String playerName;
		if (args.length > 1)
		{
			playerName = args[1];
		}
		else if (sender instanceof Player)
		{
			playerName = sender.getName();
		}
		else
		{
			return false;
		}

		String[] played = this.controller.getPlayed(playerName);
		if (played == null)
		{
			sender.sendMessage("There are no statistics for " + playerName + ".");
		}
		else
		{
			sender.sendMessage(playerName + " has played " + played[0] + " in total.");
			sender.sendMessage(playerName + "'s session: " + played[1] + ".");
		}
		return true;
	}
}
