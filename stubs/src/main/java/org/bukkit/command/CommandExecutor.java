// Stand-in for the Bukkit API: what runs a plug-in's commands; false has the server print the usage.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
