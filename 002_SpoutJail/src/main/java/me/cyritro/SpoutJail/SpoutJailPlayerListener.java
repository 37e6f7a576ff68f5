/*
 * Keeps jailed players at the jail: on respawn it replaces the respawn point, and on join it
 * schedules a teleport. Each time it uses the world's own jail point from the plugin, or else the
 * plugin's default coordinates.
 */
package me.cyritro.SpoutJail;

import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutJailPlayerListener extends PlayerListener {
	/**
	 * Static and overwritten by each new listener, so every instance shares the plugin passed in
	 * last.
	 */
	public static SpoutJail plugin;
	public SpoutJailDataManager dataManager;
	Logger log = Logger.getLogger("Minecraft");

	public SpoutJailPlayerListener(SpoutJail instance) {
		plugin = instance;
		dataManager = SpoutJailDataManager.GetDataManager(plugin);
	}

	@Override
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		log.info(player.getName());
		if (dataManager.isPlayerInJail(player.getName())) {
			Location loc = plugin.getJailLocationForWorld(player.getWorld()
					.getName());
			if (loc == null)
				loc = new Location(player.getWorld(), plugin.jailLocX,
						plugin.jailLocY, plugin.jailLocZ);
			// Only jailed players have their respawn point changed; everyone else respawns as
			// normal.
			event.setRespawnLocation(loc);
		}
	}

	@Override
	public void onPlayerJoin(PlayerJoinEvent event) {

		final Player player = event.getPlayer();
		if (dataManager.isPlayerInJail(player.getName())) {
			// The teleport runs 60 server ticks after the join rather than at once. It also sets
			// the texture pack through SpoutManager.
			plugin.getServer().getScheduler()
					.scheduleSyncDelayedTask(plugin, new Runnable() {
						public void run() {
							Location loc = plugin
									.getJailLocationForWorld(player.getWorld()
											.getName());
							if (loc == null)
								loc = new Location(player.getWorld(),
										plugin.jailLocX, plugin.jailLocY,
										plugin.jailLocZ);
							player.teleport(loc);
							SpoutPlayer spoutPlayer = SpoutManager
									.getPlayer(player);
							spoutPlayer.setTexturePack(plugin.TexturePackUrl);
						}
					}, 60L);
		}
	}
}
