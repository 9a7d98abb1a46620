// Stand-in for the server API: a few entity types with their numeric ids.
package org.bukkit.entity;

public enum EntityType
{
	PLAYER(-1), DROPPED_ITEM(1), CREEPER(50), SKELETON(51), SPIDER(52), ZOMBIE(54), SLIME(55), ENDERMAN(58),
	PIG(90), SHEEP(91), COW(92), CHICKEN(93), WOLF(95);

	private final int id;

	private EntityType(int id)
	{
		this.id = id;
	}

	public int getTypeId()
	{
		return this.id;
	}
}
