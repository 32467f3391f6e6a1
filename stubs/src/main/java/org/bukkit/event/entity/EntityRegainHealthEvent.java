// Stand-in for the Bukkit API: an entity is about to regain health.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityRegainHealthEvent extends EntityEvent {
	private final double amount;

	public EntityRegainHealthEvent(Entity entity, double amount) {
		super(entity);
		this.amount = amount;
	}

	public double getAmount() { return amount; }
}
