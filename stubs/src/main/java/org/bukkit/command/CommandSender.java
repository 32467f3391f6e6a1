// Stand-in for the Bukkit API: the console or a player who runs a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	boolean hasPermission(String permission);
}
