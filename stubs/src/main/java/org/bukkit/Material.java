// Stand-in for the server API: a few block and item types with their numeric ids.
package org.bukkit;

public enum Material
{
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), GRAVEL(13), GOLD_ORE(14),
	IRON_ORE(15), COAL_ORE(16), LOG(17), GLASS(20), TORCH(50), DIAMOND_ORE(56);

	private final int id;

	private Material(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return this.id;
	}
}
