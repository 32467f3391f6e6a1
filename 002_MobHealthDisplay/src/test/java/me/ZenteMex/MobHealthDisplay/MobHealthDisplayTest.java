/*
 * Runs the plug-in inside the console Server and checks the printed text and the rewritten
 * config.yml. Each test gets a fresh temporary folder and server, and run empties the shared out
 * buffer so each assertion sees only its own lines' output.
 */
package me.ZenteMex.MobHealthDisplay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the plug-in as the console server does, in a folder of its own. */
class MobHealthDisplayTest {
	@TempDir Path folder;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	/** Writes config.yml unless null and starts the server; returns what it printed. */
	String start(String config) throws Exception {
		if (config != null) Files.writeString(file(), config);
		server = new Server(folder.toFile(), new PrintStream(out, true, UTF_8));
		server.start();
		return run();
	}

	Path file() throws Exception {
		return Files.createDirectories(folder.resolve("plugins/MobHealthDisplay")).resolve("config.yml");
	}

	/** Handles the console lines; returns what was printed since the last call. */
	String run(String... lines) {
		for (String line : lines) server.handle(line);
		String text = out.toString(UTF_8);
		out.reset();
		return text;
	}

	@Test
	void startWritesTheDefaultsBelowTheSetValuesAndStopUnloads() throws Exception {
		assertTrue(start("MobHealthDisplay:\n  mobHealth:\n    format: '{health}'\n").contains("Plugin successfully loaded."));
		// Defaults are added inside the existing maps, after the keys already set. So dead follows
		// format under mobHealth, enabled follows mobHealth, and the header sits on top.
		assertTrue(Files.readString(file()).equals("# Thanks for using MobHealthDisplay!\nMobHealthDisplay:\n  mobHealth:\n"
				+ "    format: '{health}'\n    dead: '&4{mobName}: Dead'\n  enabled: true\n"));
		server.stop();
		assertTrue(run().contains("Plugin unloaded!"));
	}

	@Test
	void disabledByConfigTagsNothingAndSkipsTheShutdown() throws Exception {
		assertTrue(start("MobHealthDisplay:\n  enabled: false\n").contains("Plugin disabled due config! Good night."));
		server.stop();
		// Zombie 1 takes 3 with no damager, going from 20 to 17, and stays unnamed. equals shows
		// that stop printed nothing, as no onDisable runs on an already disabled plug-in.
		assertTrue(run("spawn ZOMBIE", "damage 1 3", "list").equals("Spawned ZOMBIE as 1\n1 ZOMBIE 17.0/20.0 no name hidden\n"));
	}

	@Test
	void damageHealAndDeathTagLivingMobsButNotPlayersOrListedTypes() throws Exception {
		start("MobHealthDisplay:\n  mobHealth:\n    dead: '{mobName} {health}/{maxHealth}'\n");
		// 3.7 leaves the zombie at 16.3, shown halved as 8.15/10.0. The player drops to 0 from the
		// zombie's 30 yet stays unnamed. The arrow and the small fireball are not living.
		String list = run("spawn ZOMBIE", "spawn PLAYER", "spawn ARROW", "spawn SMALL_FIREBALL", "damage 1 3.7", "damage 2 30 1", "damage 3 3", "damage 4 1", "list");
		assertTrue(list.contains("as 4\n1 ZOMBIE 16.3/20.0 name \"§7Zombie: §28.15§7/§410.0\" shown\n2 PLAYER 0.0/20.0 no name hidden\n3 ARROW no name"));
		assertTrue(run("heal 1 2.5", "list").contains("1 ZOMBIE 18.8/20.0 name \"§7Zombie: §29.4§7/§410.0\""));
		// Health reaches 0, so the dead format replaces the name: Zombie 0.0/10.0.
		assertTrue(run("damage 1 30", "list").contains("1 ZOMBIE 0.0/20.0 name \"Zombie 0.0/10.0\""));
	}

	@Test
	void cancelledDamageChangesNothing() throws Exception {
		start(null);
		JavaPlugin other = new JavaPlugin() {};
		other.setEnabled(true);
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void cancel(EntityDamageEvent event) { event.setCancelled(true); }
		}, other);
		// The cancelled event leaves health at 20, and the zombie gets no name.
		assertTrue(run("spawn ZOMBIE", "damage 1 3", "list").contains("1 ZOMBIE 20.0/20.0 no name hidden"));
	}

	@Test
	void commandsAndReloadNeedingThePermission() throws Exception {
		start(null);
		assertTrue(run("mhd").contains("/mhd §9<reload:credits>") && run("mhd a b").contains("Too many arguments!"));
		assertTrue(run("mhd credits").contains("by ZenteMex."));
		Files.writeString(file(), "MobHealthDisplay:\n  mobHealth:\n    format: 'New {health}'\n");
		// Entity 1 is a player, whose hasPermission always answers false, so the reload is refused
		// and the old format stays.
		assertTrue(run("spawn PLAYER", "as 1 mhd reload").contains("§cYou don't have permission to reload the config!"));
		assertTrue(run("spawn ZOMBIE", "damage 2 2", "list").contains("name \"§7Zombie: §29.0§7/§410.0\""));
		// The console may reload, so the next 2 damage, taking health from 18 to 16, shows as New
		// 8.0 in the new format.
		assertTrue(run("mhd reload", "damage 2 2", "list").endsWith("reloaded!\n1 PLAYER 20.0/20.0 no name hidden\n2 ZOMBIE 16.0/20.0 name \"New 8.0\" shown\n"));
	}
}
