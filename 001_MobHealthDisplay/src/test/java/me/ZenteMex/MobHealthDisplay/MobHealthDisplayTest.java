/*
 * Runs the plug-in inside the console Server and checks what it prints. Each test writes
 * config.yml into its own temporary folder, starts the server and feeds it console lines. start
 * and run share the out buffer, which run empties on every call, so each assertion sees only what
 * its own lines printed.
 */
package me.ZenteMex.MobHealthDisplay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the plug-in as the console server does, in a folder of its own. */
class MobHealthDisplayTest
{
	static final String CONFIG = "MobHealthDisplay:\n  enabled: true\n  mobHealth:\n    format: '&7{health}/{maxHealth}'\n    timeout: 3\n";
	@TempDir Path folder;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	/** Writes config.yml unless null and starts the server; returns what it printed. */
	String start(String config) throws Exception
	{
		if (config != null) Files.writeString(file(), config);
		server = new Server(folder.toFile(), new PrintStream(out, true, UTF_8));
		server.start();
		return run();
	}
	Path file() throws Exception
	{
		return Files.createDirectories(folder.resolve("plugins/MobHealthDisplay")).resolve("config.yml");
	}
	/** Handles the console lines; returns what was printed since the last call. */
	String run(String... lines)
	{
		for (String line : lines) server.handle(line);
		String text = out.toString(UTF_8);
		out.reset();
		return text;
	}

	@Test
	void mobHitByAnEntityIsNamedUntilTheTimeout() throws Exception
	{
		assertTrue(start(CONFIG).contains("Loading plugin...\nINFO: [MobHealthDisplay v1.0] Plugin successfully loaded."));
		// Zombie 1 takes 4 from arrow 2, going from 20 to 16. The arrow is not living and keeps no
		// health. Cow 3 takes 4 with no damager. 59 ticks stop one short of the 60 after which the
		// name is expected hidden, which is timeout: 3 at 20 ticks a second.
		String list = run("spawn ZOMBIE", "spawn ARROW", "spawn COW", "damage 1 4 2", "damage 2 4 1", "damage 3 4", "tick 59", "list");
		// Health prints halved, so 16/20 shows as 8.0/10.0, with &7 turned into §7. The cow, hit
		// with no damager, gets no name.
		assertTrue(list.contains("1 ZOMBIE 16.0/20.0 name \"§78.0/10.0\" shown\n2 ARROW no name hidden\n3 COW 16.0/20.0 no name"));
		assertTrue(run("tick 1", "list").contains("1 ZOMBIE 16.0/20.0 name \"\" hidden"));
	}

	@Test
	void missingOrDisabledConfigDisablesThePlugin() throws Exception
	{
		assertTrue(start(null).contains("Failed to load config! Disabling...") && run("mhd").contains("is disabled"));
		assertTrue(start(CONFIG.replace("true", "false")).contains("Plugin disabled due config! Good night."));
		server.stop();
		// stop on an already disabled plug-in runs no onDisable, so only the Server's refusal is
		// printed.
		assertTrue(run("mhd").equals("Plugin MobHealthDisplay is disabled, so mhd does not run.\n"));
	}

	@Test
	void commandsAndReload() throws Exception
	{
		start(CONFIG);
		assertTrue(run("mhd").contains("/mhd §9<reload:credits>") && run("mhd a b").contains("Too many arguments!"));
		assertTrue(run("mhd credits").contains("by PluginAuthor.") && run("mhd other").equals("/mhd <reload|credits>\n"));
		Files.writeString(file(), CONFIG.replace("&7", "&cNew "));
		run("mhd reload");
		Files.delete(file());
		// The cow damages itself by 2, going from 20 to 18 and shown as 9.0/10.0. It still uses
		// the first reload's format, although the file is gone.
		assertTrue(run("mhd reload", "spawn COW", "damage 1 2 1", "list").contains("reloaded!\nSpawned COW as 1\n1 COW 18.0/20.0 name \"§cNew 9.0/10.0\""));
	}

	@Test
	void stopCancelsPendingHides() throws Exception
	{
		start(CONFIG);
		run("spawn ZOMBIE", "damage 1 4 1");
		server.stop();
		assertTrue(run("tick 60", "list").contains("Plugin unloaded!\n1 ZOMBIE 16.0/20.0 name \"§78.0/10.0\" shown"));
	}
}
