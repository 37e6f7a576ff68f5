// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit;

public interface World {
	String getName();

	Location getSpawnLocation();
}
