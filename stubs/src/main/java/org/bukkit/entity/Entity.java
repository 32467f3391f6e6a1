// Stand-in for the Bukkit API: anything in the world.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();
	void setCustomName(String name);
	void setCustomNameVisible(boolean visible);
}
