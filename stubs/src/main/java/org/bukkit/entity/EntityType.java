// Stand-in for the Bukkit API: the kinds of entity, living or not.
package org.bukkit.entity;

public enum EntityType {
	ARROW, BOAT, COMPLEX_PART, DROPPED_ITEM, EGG, ENDER_CRYSTAL, EXPERIENCE_ORB, FALLING_BLOCK, FIREBALL, FIREWORK,
	FISHING_HOOK, ITEM_FRAME, LIGHTNING, MINECART, MINECART_CHEST, MINECART_FURNACE, MINECART_HOPPER,
	MINECART_MOB_SPAWNER, MINECART_TNT, PAINTING, PRIMED_TNT, SNOWBALL, SPLASH_POTION, THROWN_EXP_BOTTLE,
	WITHER_SKULL, SMALL_FIREBALL, COW(true), PIG(true), SKELETON(true), ZOMBIE(true), PLAYER(true);

	private final boolean alive;

	EntityType() { this(false); }

	EntityType(boolean alive) { this.alive = alive; }

	public boolean isAlive() { return alive; }

	/** The constant's words run together, each capitalised: PRIMED_TNT is PrimedTnt. */
	public String getName() {
		StringBuilder name = new StringBuilder();
		for (String word : name().split("_")) {
			name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
		}
		return name.toString();
	}
}
