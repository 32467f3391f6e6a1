// Stand-in for the Bukkit API: a small console server. It loads the plug-in that plugin.yml names, prints the log
// and messages, and hands it the lines typed on standard input until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<Integer, Entity> entities = new TreeMap<>();
	private PluginDescriptionFile description;
	private JavaPlugin plugin;
	/** Held here, so that the plug-in's Logger.getLogger("Minecraft") finds this one, configured. */
	private final Logger logger = Logger.getLogger("Minecraft");

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Arrays.stream(logger.getHandlers()).forEach(logger::removeHandler);
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { out.println(record.getLevel() + ": " + record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	/** Takes the working folder as its argument, else the current one. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "."), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.handle(line)) {
			continue;
		}
		server.stop();
	}

	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public void start() throws ReflectiveOperationException {
		description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugin.setEnabled(true);
	}

	/**
	 * Only onDisable runs here. Bukkit's disabling also cancels the plug-in's scheduled tasks and
	 * unregisters its listeners, so here its tasks still run unless onDisable cancels them.
	 */
	public void stop() { plugin.setEnabled(false); }

	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
				case "stop" -> {
					return false;
				}
				case "spawn" -> spawn(words);
				case "damage" -> damage(entity(words[1]), Double.parseDouble(words[2]),
						words.length > 3 ? entity(words[3]) : null);
				case "heal" -> heal((Mob) entity(words[1]), Double.parseDouble(words[2]));
				case "tick" -> scheduler.tick(Integer.parseInt(words[1]));
				case "list" -> entities.forEach((number, entity) -> out.println(number + " " + entity));
				case "as" -> command((Player) entity(words[1]), Arrays.copyOfRange(words, 2, words.length));
				default -> command(console, words);
			}
		} catch (RuntimeException e) {
			out.println("Error: " + e);
		}
		return true;
	}

	private Entity entity(String number) {
		return Objects.requireNonNull(entities.get(Integer.parseInt(number)), "no entity " + number);
	}

	/** spawn TYPE [health [maxHealth]]: health is 20 unless given. */
	private void spawn(String[] words) {
		EntityType type = EntityType.valueOf(words[1].toUpperCase());
		double maxHealth = words.length > 3 ? Double.parseDouble(words[3]) : 20;
		double health = words.length > 2 ? Double.parseDouble(words[2]) : maxHealth;
		Entity entity = type == EntityType.PLAYER ? new ServerPlayer(health, maxHealth)
				: type.isAlive() ? new Mob(type, health, maxHealth) : new ServerEntity(type);
		entities.put(entities.size() + 1, entity);
		out.println("Spawned " + type + " as " + entities.size());
	}

	private void damage(Entity entity, double amount, Entity damager) {
		EntityDamageEvent event = damager == null ? new EntityDamageEvent(entity, amount)
				: new EntityDamageByEntityEvent(damager, entity, amount);
		pluginManager.callEvent(event);
		if (!event.isCancelled() && entity instanceof Mob mob) {
			mob.health = Math.max(0, mob.health - event.getDamage());
			if (mob.health <= 0) {
				pluginManager.callEvent(new EntityDeathEvent(mob));
			}
		}
	}

	private void heal(Mob mob, double amount) {
		EntityRegainHealthEvent event = new EntityRegainHealthEvent(mob, amount);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			mob.health = Math.min(mob.maxHealth, mob.health + event.getAmount());
		}
	}

	/** Hands a command that plugin.yml declares to the plug-in, and prints its usage when that returns false. */
	private void command(CommandSender sender, String[] words) {
		Map<String, Object> command = description.getCommands().get(words[0]);
		if (command == null) {
			out.println("Unknown command: " + words[0]);
		} else if (!plugin.isEnabled()) {
			out.println("Plugin " + description.getName() + " is disabled, so " + words[0] + " does not run.");
		} else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			// The usage goes to the console as written here, unlike Bukkit, which replaces
			// <command> with the label and sends the usage to the sender.
			out.println(command.get("usage"));
		}
	}

	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { out.println(message); }
		public boolean hasPermission(String permission) { return true; }
	};

	private static class ServerEntity implements Entity {
		private final EntityType type;
		private String customName;
		private boolean customNameVisible;

		ServerEntity(EntityType type) { this.type = type; }

		public EntityType getType() { return type; }
		public void setCustomName(String name) { customName = name; }
		public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

		public String toString() {
			return type + (this instanceof Mob mob ? " " + mob.health + "/" + mob.maxHealth : "")
					+ (customName == null ? " no name" : " name \"" + customName + "\"")
					+ (customNameVisible ? " shown" : " hidden");
		}
	}

	private static class Mob extends ServerEntity implements LivingEntity {
		double health;
		final double maxHealth;

		Mob(EntityType type, double health, double maxHealth) {
			super(type);
			this.health = health;
			this.maxHealth = maxHealth;
		}

		public double getHealth() { return health; }
		public double getMaxHealth() { return maxHealth; }
	}

	private class ServerPlayer extends Mob implements Player {
		ServerPlayer(double health, double maxHealth) { super(EntityType.PLAYER, health, maxHealth); }
		public void sendMessage(String message) { out.println(message); }
		/**
		 * Every player here lacks every permission, unlike Bukkit, where ops and granted
		 * permissions pass.
		 */
		public boolean hasPermission(String permission) { return false; }
	}
}
