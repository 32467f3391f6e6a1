// Stand-in for the Bukkit API: runs plug-ins' tasks as ticks pass, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(JavaPlugin plugin, Runnable task, long due) {}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	/** Runs the task once, the given number of ticks from now. */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(plugin, task, currentTick + delay));
	}

	public void cancelTasks(JavaPlugin plugin) { tasks.removeIf(task -> task.plugin() == plugin); }

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			currentTick++;
			List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
			tasks.removeAll(due);
			due.forEach(task -> task.task().run());
		}
	}
}
