// Stand-in for the Spout API: only the members that SpoutJail calls.
package org.getspout.spoutapi;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutManager {
	/** The server hands out SpoutPlayers only, so this is the same player. */
	public static SpoutPlayer getPlayer(Player player) {
		return (SpoutPlayer) player;
	}
}
