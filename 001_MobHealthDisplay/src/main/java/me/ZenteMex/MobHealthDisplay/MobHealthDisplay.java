/*
 * Shows a mob's remaining health as its floating custom name whenever another entity damages it,
 * then clears the name after a configured delay. At startup the plugin reads config.yml from its
 * data folder into a shared FileConfiguration. If that file is absent, or its
 * MobHealthDisplay.enabled flag is false, the plugin disables itself before registering as a
 * listener. The damage handler reads the name format and timeout from that configuration on every
 * event, so a reload through /mhd affects later hits. The command otherwise answers with a usage
 * line or credits.
 */
package me.ZenteMex.MobHealthDisplay;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MobHealthDisplay extends JavaPlugin implements Listener, CommandExecutor
{	
	/**
	 * Log lines use loggerPrefix, while chat replies use the coloured prefix built in onEnable.
	 */
	private Logger logger = Logger.getLogger("Minecraft");
	private String loggerPrefix, prefix;
	
	public boolean configLoaded = true;
	File config = null;
	
	public ChatColor black = ChatColor.BLACK, darkblue = ChatColor.DARK_BLUE, darkgreen = ChatColor.DARK_GREEN, darkaqua = ChatColor.DARK_AQUA,
	darkred = ChatColor.DARK_RED, purple = ChatColor.DARK_PURPLE, gold = ChatColor.GOLD, gray = ChatColor.GRAY, darkgray = ChatColor.DARK_GRAY,
	blue = ChatColor.BLUE, green = ChatColor.GREEN, aqua = ChatColor.AQUA, red = ChatColor.RED, pink = ChatColor.LIGHT_PURPLE,
	yellow = ChatColor.YELLOW, white = ChatColor.WHITE, bold = ChatColor.BOLD,	strike = ChatColor.STRIKETHROUGH, under = ChatColor.UNDERLINE,
	italic = ChatColor.ITALIC, magic = ChatColor.MAGIC, reset = ChatColor.RESET;
	
	FileConfiguration configConfiguration = null;
	
	@Override
	public void onEnable()
	{
		loggerPrefix = "[" + this.getDescription().getFullName() + "] ";
		logger.info(loggerPrefix + "Loading plugin...");
		// Dark gray brackets surround the plugin name in dark red, and the trailing gray makes the
		// message text that follows appear gray.
		prefix = darkgray + "[" + darkred +this.getDescription().getName()+ darkgray +"] " + gray;
		if (!loadConfig())
		{
			logger.info(loggerPrefix + "Failed to load config! Disabling...");
			this.setEnabled(false);
			return;
		}
		if (!getPluginConfig().getBoolean("MobHealthDisplay.enabled"))
		{
			logger.severe(loggerPrefix + "Plugin disabled due config! Good night.");
			this.setEnabled(false);
			return;
		}
		getServer().getPluginManager().registerEvents(this, this);
		logger.info(loggerPrefix+"Plugin successfully loaded.");
		logger.info(loggerPrefix+"Thanks for using MobHealthDisplay!");
	}
	@Override
	public void onDisable()
	{
		// Returns early when startup stopped before registering the listener, so no unload message
		// is logged in that case.
		if (getPluginConfig() == null || !getPluginConfig().getBoolean("MobHealthDisplay.enabled"))
		{
			return;
		}
		getServer().getScheduler().cancelTasks(this);
		logger.info(loggerPrefix + "Plugin unloaded!");
	}
	public void reloadConfig()
	{
		loadConfig();
	}
	private boolean loadConfig()
	{
		config = new File(this.getDataFolder(), "config.yml");
		// Only a missing file changes the flag; an existing file is parsed by YamlConfiguration.
		if (!config.exists()) configLoaded = false;
		else
		{
			configConfiguration = YamlConfiguration.loadConfiguration(config);
		}
		return configLoaded;
	}
	public FileConfiguration getPluginConfig()
	{
		return configConfiguration;
	}
	/**
	 * HIGHEST priority reads the damage after lower-priority listeners have adjusted it, and
	 * cancelled hits leave names unchanged.
	 */
	@EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled=true)
	public void onEntityDamage(EntityDamageByEntityEvent event)
	{
		// Only a LivingEntity has health, so other targets are ignored.
		if (!(event.getEntity() instanceof LivingEntity)) return;
		// Health values are halved and appended as doubles: an entity at 20 health with max 20
		// that takes 6 damage shows {health} as 7.0 and {maxHealth} as 10.0.
		final LivingEntity entity = (LivingEntity)event.getEntity();
		// '&' colour codes in the configured format become section-sign codes
		entity.setCustomName(getPluginConfig().getString("MobHealthDisplay.mobHealth.format")
				.replaceAll("&([a-fk-nr0-9])", "\u00A7$1").replace("{health}", (entity.getHealth()-event.getDamage())/2+"")
				.replace("{maxHealth}", entity.getMaxHealth()/2+""));
		entity.setCustomNameVisible(true);
		// Hide the name again after the configured timeout (seconds converted to ticks)
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
		{
			// The task keeps the final entity reference, and each hit schedules its own task; a
			// timeout of 5 delays it by 100 ticks.
			@Override
			public void run()
			{
				entity.setCustomName("");
				entity.setCustomNameVisible(false);
			}
		}, getPluginConfig().getInt("MobHealthDisplay.mobHealth.timeout") * 20);
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("mhd"))
		{
			// Only exactly one argument reaches the reload and credits branches; any other single
			// word falls through to false, which Bukkit answers with the command's usage text.
			if (args.length == 0)
			{
				sender.sendMessage(prefix + gray + "/mhd " + blue + "<reload:credits>");
				return true;
			}
			else if (args.length >= 2)
			{
				sender.sendMessage(prefix + "Too many arguments!");
				return true;
			}
			else if (args[0].equalsIgnoreCase("reload"))
			{
				reloadConfig();
				sender.sendMessage(prefix + "Plugin config reloaded!");
				return true;
			}
			else if (args[0].equalsIgnoreCase("credits"))
			{
				sender.sendMessage(prefix + "Plugin developed by PluginAuthor.");
				sender.sendMessage(prefix + "Visit the BukkitDev site for more information!");
				return true;
			}
		}
		return false;
	}
}
