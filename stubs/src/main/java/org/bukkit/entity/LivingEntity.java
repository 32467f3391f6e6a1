// Stand-in for the Bukkit API: a mob or a player.
package org.bukkit.entity;

public interface LivingEntity extends Damageable {
}
