// Stand-in for the server API: a player's block place.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent
{
	private final Player player;

	public BlockPlaceEvent(Block block, Player player)
	{
		super(block);
		this.player = player;
	}

	public Player getPlayer()
	{
		return this.player;
	}
}
