/*
 * Sorts each entity death. A dead player always gets a death counted, plus a player kill for the
 * killer when one is set. Any other entity that dies counts as a creature kill only when a player
 * killed it.
 */
package com.jalmenex.MCStatsPlus.controller;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Creature kills, player kills and deaths.
 */
public class StatsEntityListener implements Listener
{
	private StatsController controller;

	public StatsEntityListener(StatsController controller)
	{
		this.controller = controller;
	}

	@EventHandler
	public void onEntityDeath(EntityDeathEvent event)
	{
		LivingEntity entity = event.getEntity();
		Player killer = entity.getKiller();
		if (entity instanceof Player)
		{
			Player victim = (Player) entity;
			this.controller.countDeath(victim.getName());
			if (killer != null)
			{
				this.controller.countPlayerKill(killer.getName(), victim.getName());
			}
		}
		else if (killer != null)
		{
			this.controller.countCreatureKill(killer.getName(), entity.getType());
		}
	}
}
