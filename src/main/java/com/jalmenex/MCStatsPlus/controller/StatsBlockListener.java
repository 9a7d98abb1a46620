/*
 * Turns block break and place events into StatsController.countBlock calls, keyed by the player's
 * name and the block's material, with type 0 for destroyed and 1 for placed.
 */
package com.jalmenex.MCStatsPlus.controller;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Blocks destroyed and placed.
 */
public class StatsBlockListener implements Listener
{
	private StatsController controller;

	public StatsBlockListener(StatsController controller)
	{
		this.controller = controller;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event)
	{
		// The type number picks the mcsp_general column and the mcsp_mined type, so it must match
		// the order in StatsController.
		this.controller.countBlock(event.getPlayer().getName(), event.getBlock().getType(), 0);
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event)
	{
		this.controller.countBlock(event.getPlayer().getName(), event.getBlock().getType(), 1);
	}
}
