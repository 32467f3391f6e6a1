// Stand-in for the Bukkit API: an event about one entity, which a listener may cancel.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public abstract class EntityEvent implements Cancellable {
	private final Entity entity;
	private boolean cancelled;

	protected EntityEvent(Entity entity) { this.entity = entity; }

	public Entity getEntity() { return entity; }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
