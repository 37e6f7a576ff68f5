// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();

	/** An online player whose name matches ignoring case, or null. */
	Player getPlayer(String name);

	World getWorld(String name);

	BukkitScheduler getScheduler();
}
