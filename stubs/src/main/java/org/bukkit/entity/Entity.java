// Stand-in for the Bukkit API: anything in the world.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();
	String getCustomName();
	void setCustomName(String name);
	boolean isCustomNameVisible();
	void setCustomNameVisible(boolean visible);
}
