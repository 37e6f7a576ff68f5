// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();

	boolean isOp();

	boolean hasPermission(String node);

	boolean isOnline();

	void teleport(Location location);

	World getWorld();

	Location getLocation();
}
