// Stand-in for the Bukkit API: a mob or a player, with health.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
	double getHealth();
	double getMaxHealth();
}
