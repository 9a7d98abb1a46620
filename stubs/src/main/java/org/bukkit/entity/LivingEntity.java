// Stand-in for the server API: an entity that can be killed, by a player or otherwise.
package org.bukkit.entity;

public class LivingEntity extends Entity
{
	private Player killer;

	public LivingEntity(EntityType type)
	{
		super(type);
	}

	public Player getKiller()
	{
		return this.killer;
	}

	public void setKiller(Player killer)
	{
		this.killer = killer;
	}
}
