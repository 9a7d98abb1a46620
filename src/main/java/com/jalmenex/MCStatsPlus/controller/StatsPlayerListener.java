/*
 * Passes player events to StatsController. Join and quit open and close the session row, each move
 * adds the straight-line distance between the event's two locations, and each item drop is counted
 * through countBlock with type 2.
 */
package com.jalmenex.MCStatsPlus.controller;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Sessions, distance and item drops.
 */
public class StatsPlayerListener implements Listener
{
	private StatsController controller;

	public StatsPlayerListener(StatsController controller)
	{
		this.controller = controller;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		this.controller.logIn(event.getPlayer().getName());
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		this.controller.logOut(event.getPlayer().getName());
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event)
	{
		// Every move is passed on, however short; addDistance keeps the fractions of a metre until
		// they add up to a whole one.
		this.controller.addDistance(event.getPlayer().getName(), event.getFrom().distance(event.getTo()));
	}

	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent event)
	{
		this.controller.countBlock(event.getPlayer().getName(), event.getItemDrop().getItemStack().getType(), 2);
	}
}
