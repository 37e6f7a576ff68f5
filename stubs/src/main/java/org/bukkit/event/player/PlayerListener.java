// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
	}

	public void onPlayerRespawn(PlayerRespawnEvent event) {
	}

	public void onPlayerJoin(PlayerJoinEvent event) {
	}
}
