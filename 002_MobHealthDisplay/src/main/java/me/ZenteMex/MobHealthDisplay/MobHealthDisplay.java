/*
 * Shows each non-player mob's health as a visible custom name tag, updating it when the mob is
 * damaged or regains health and replacing it with a death text when it dies. On enable the plugin
 * writes default settings to its config, then registers itself as the event listener only if the
 * enabled flag is true. The damage handler skips players and non-living entity types, the regain
 * handler skips players, and both pass the pending change to updateTag, which fills the configured
 * template. Templates are read from the config at each event, so the mhd reload command changes
 * them for later updates.
 */
package me.ZenteMex.MobHealthDisplay;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MobHealthDisplay extends JavaPlugin implements Listener, CommandExecutor {
	
	
	
	 // Some standard globals
    private Logger logger = Logger.getLogger("Minecraft");
    /**
     * Plain-text tag built from the plugin's full name in onEnable and put in front of every
     * console message.
     */
    private String loggerPrefix;
    /**
     * Colored chat tag for command replies; it ends in gray, so the text after it is gray unless
     * another color follows.
     */
    private String prefix;
    public boolean configLoaded = true;
    File config = null;
    
    
    //Chat color shortcuts
    public ChatColor black = ChatColor.BLACK;
    public ChatColor darkblue = ChatColor.DARK_BLUE;
    public ChatColor darkgreen = ChatColor.DARK_GREEN;
    public ChatColor darkaqua = ChatColor.DARK_AQUA;
    public ChatColor darkred = ChatColor.DARK_RED;
    public ChatColor purple = ChatColor.DARK_PURPLE;
    public ChatColor gold = ChatColor.GOLD;
    public ChatColor gray = ChatColor.GRAY;
    public ChatColor darkgray = ChatColor.DARK_GRAY;
    public ChatColor blue = ChatColor.BLUE;
    public ChatColor green = ChatColor.GREEN;
    public ChatColor aqua = ChatColor.AQUA;
    public ChatColor red = ChatColor.RED;
    public ChatColor pink = ChatColor.LIGHT_PURPLE;
    public ChatColor yellow = ChatColor.YELLOW;
    public ChatColor white = ChatColor.WHITE;
    public ChatColor bold = ChatColor.BOLD;
    public ChatColor strike = ChatColor.STRIKETHROUGH;
    public ChatColor under = ChatColor.UNDERLINE;
    public ChatColor italic = ChatColor.ITALIC;
    public ChatColor magic = ChatColor.MAGIC;
    public ChatColor reset = ChatColor.RESET;
	 
    FileConfiguration configConfiguration = null;
    
    /**
     * Tells updateTag whether the amount is subtracted from or added to the entity's current
     * health.
     */
    public enum UpdateReason {
        DAMAGE,
        HEAL
    }
    
    
	/**
	 * loadConfig runs before the enabled check so the flag defaults to true when the key is
	 * missing from the file. When the flag is false the plugin disables itself and returns before
	 * registerEvents, so none of the handlers is registered.
	 */
	public void onEnable() {
		        this.loggerPrefix = "[" + this.getDescription().getFullName() + "] ";
		        logger.info(loggerPrefix + "Loading plugin...");
		           
		        prefix = darkgray + "[" + darkred + this.getDescription().getName() + darkgray + "] " + gray;
		        
		        loadConfig();
		        
		        if (!(getConfig().getBoolean("MobHealthDisplay.enabled"))) {
		            logger.severe(loggerPrefix + "Plugin disabled due config! Good night.");
		            //Plugin disabling self.
		            this.setEnabled(false);
		            return;
		       }
		        this.getServer().getPluginManager().registerEvents(this, this);
		        logger.info(loggerPrefix + "Plugin successfully loaded.");
		        logger.info(loggerPrefix + "Thanks for using MobHealthDisplay!");
    }
    
    public void onDisable() {
        if (!(getConfig().getBoolean("MobHealthDisplay.enabled"))) {
           //Don't try to unload plugin if it wasn't loaded
            return;
        }
          
        // Stops any scheduler tasks owned by this plugin.
        this.getServer().getScheduler().cancelTasks(this);
        logger.info(loggerPrefix + "Plugin unloaded!");
    }

    /**
     * copyDefaults(true) makes the added defaults count as values, so saveConfig writes any
     * missing keys to config.yml while keeping values already in the file. In the templates
     * {mobName}, {health} and {maxHealth} are placeholders, and ampersand codes become chat
     * colors.
     */
    private void loadConfig() {
        // These commands are used to pre-generate a config.	
        getConfig().options().copyDefaults(true);
        getConfig().options().copyHeader(true);
        
        getConfig().options().header("Thanks for using MobHealthDisplay!");
        
        getConfig().addDefault("MobHealthDisplay" + ".enabled", true);
        
        getConfig().addDefault("MobHealthDisplay" + ".mobHealth.format", "&7{mobName}: &2{health}&7/&4{maxHealth}");
        
        getConfig().addDefault("MobHealthDisplay" + ".mobHealth.dead", "&4{mobName}: Dead");
        
           saveConfig();
       }
    
    /**
     * Runs at HIGHEST priority and skips cancelled events, so the tag uses the damage left after
     * lower-priority listeners have changed or cancelled the event.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled=true)
	public void onEntityDamage(EntityDamageEvent event) {
    	
    	// The empty branch lets non-players continue; any player returns here.
    	if (!(event.getEntity() instanceof Player) && event.getEntity().getType() != EntityType.PLAYER) {}
    	else {
    		return;
    	}
    	
    	// Each listed type returns early; the instanceof check below also stops any other entity
    	// that is not a LivingEntity before the cast.
    	if (event.getEntity().getType() == EntityType.ARROW) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.BOAT) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.COMPLEX_PART) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.DROPPED_ITEM) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.EGG) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.ENDER_CRYSTAL) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.EXPERIENCE_ORB) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.FALLING_BLOCK) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.FIREBALL) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.FIREWORK) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.FISHING_HOOK) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.ITEM_FRAME) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.LIGHTNING) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.MINECART) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.MINECART_CHEST) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.MINECART_FURNACE) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.MINECART_HOPPER) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.MINECART_MOB_SPAWNER) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.MINECART_TNT) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.WITHER_SKULL) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.THROWN_EXP_BOTTLE) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.SPLASH_POTION) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.PAINTING) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.SNOWBALL) {
    		return;
    	}
    	if (event.getEntity().getType() == EntityType.PRIMED_TNT) {
    		return;
    	}
    	
    	if (!(event.getEntity() instanceof LivingEntity)) {
    		return;
    	}
    	LivingEntity entity = (LivingEntity) event.getEntity();
		// updateTag subtracts the damage from health that the event has not lowered yet. With 20
		// health and 3.7 damage the tag shows (20 - 3.7) / 2.0 = 8.15.
		updateTag(entity, UpdateReason.DAMAGE, event.getDamage());
    }
    
    
    /**
     * Same priority and cancellation rules as the damage handler, so the regain amount is the one
     * left by lower-priority listeners.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled=true)
	public void onEntityRegain(EntityRegainHealthEvent event) {
    	
    	if (!(event.getEntity() instanceof Player) && event.getEntity().getType() != EntityType.PLAYER) {}
    	else {
    		return;
    		}
    	
    	LivingEntity entity = (LivingEntity) event.getEntity();
		// The regain amount is added to health that the event has not raised yet, up to the
		// maximum. With 10 health and 4 regained the tag shows (10 + 4) / 2.0 = 7.0.
		updateTag(entity, UpdateReason.HEAL, event.getAmount());
    }
    
    /**
     * Not marked ignoreCancelled. The dead template replaces the health tag and is made visible;
     * {health} and {maxHealth} are filled from the entity's current values, though the default
     * dead template uses only {mobName}.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent event) {
    	
    	LivingEntity entity = event.getEntity();
    	
        if (entity instanceof Player) {
            return;
        }
        
        
        // Health values are halved to show hearts, two health points per heart, as in updateTag.
        entity.setCustomName(getConfig().getString("MobHealthDisplay.mobHealth.dead")
	    		.replace("{mobName}", entity.getType().getName())
	    		.replaceAll("&([a-fk-nr0-9])", "§$1")
	    		.replace("{health}", Double.toString(entity.getHealth()/2.0))
	    		.replace("{maxHealth}", Double.toString(entity.getMaxHealth()/2.0)));
	    entity.setCustomNameVisible(true);

    }
    
    /**
     * Builds the name from the format template: {mobName} becomes the entity type name, ampersand
     * codes matching the regex become section-sign color codes, and health values are halved. A
     * null reason matches neither branch, so no name is set but the current one is still made
     * visible.
     */
    public void updateTag(LivingEntity entity, UpdateReason reason, double amount){
    	
    	if (reason == UpdateReason.DAMAGE) {
    		
    		entity.setCustomName(getConfig().getString("MobHealthDisplay.mobHealth.format")
    				.replace("{mobName}", entity.getType().getName())
    				.replaceAll("&([a-fk-nr0-9])", "§$1")
    				.replace("{health}", Double.toString((entity.getHealth()-amount)/2.0))
    				.replace("{maxHealth}", Double.toString(entity.getMaxHealth()/2.0)));

    		
    	}
    	
    	// The sum is capped at the maximum: 18 health, 4 regained and 20 max give min(22, 20) /
    	// 2.0 = 10.0.
    	if (reason == UpdateReason.HEAL) {
    		
    		entity.setCustomName(getConfig().getString("MobHealthDisplay.mobHealth.format")
    				.replace("{mobName}", entity.getType().getName())
    				.replaceAll("&([a-fk-nr0-9])", "§$1")
    				.replace("{health}", Double.toString(Math.min(entity.getHealth()+amount, entity.getMaxHealth())/2.0))
    				.replace("{maxHealth}", Double.toString(entity.getMaxHealth()/2.0)));
    	}
    	
    	// Forces visibility after each update so the name is shown above the mob at all times
    	// rather than only when aimed at.
    	entity.setCustomNameVisible(true);
    }
    
    /**
     * Handles mhd with exactly one argument, reload or credits. Returning false for any other
     * command or unknown argument lets Bukkit show the usage text from the plugin description.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args) {
    	
        if (cmd.getName().equalsIgnoreCase("mhd")) {
        	
        	if (args.length == 0) {
                sender.sendMessage(prefix +gray+ "/mhd " + blue + "<reload:credits>");
                return true;
            }
        	
        	// Checked before args[0] is read; together with the zero case this leaves exactly one
        	// argument for the checks below.
        	if (args.length >= 2) {
        		sender.sendMessage(prefix + "Too many arguments!");
                return true;
        	}
        	
        	if (args[0].equalsIgnoreCase("reload")) {
        		
        		// Only reload is gated by a permission; credits answers any sender.
        		if (!sender.hasPermission("mobhealthdisplay.reload")) {
        			
        			sender.sendMessage(prefix + red + "You don't have permission to reload the config!");
        			return true;
        			
        		}
	            
	            // Rereads config.yml from disk; the handlers call getConfig at each event, so new
	            // templates take effect on the next damage, regain or death.
	            reloadConfig();
                sender.sendMessage(prefix + "Plugin config reloaded!");
	            return true;
            }
        	
        	if (args[0].equalsIgnoreCase("credits")) {
            		
            		sender.sendMessage(prefix + "Plugin developed by ZenteMex.");
            		sender.sendMessage(prefix + "Visit the BukkitDev site for more information!");
            		return true;
            	}
            
                }
        
           return false;
        
	}
}
