// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
	/** Runs the task on the server's main thread after the delay, at 20 ticks a second. */
	int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay);
}
