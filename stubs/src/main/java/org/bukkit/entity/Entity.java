// Stand-in for the server API: an entity of a type at a place; everything spawns at 0 64 0.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity
{
	private final EntityType type;
	private Location location = new Location(0, 64, 0);

	public Entity(EntityType type)
	{
		this.type = type;
	}

	public EntityType getType()
	{
		return this.type;
	}

	public Location getLocation()
	{
		return this.location;
	}

	public boolean teleport(Location location)
	{
		this.location = location;
		return true;
	}
}
