/*
 * Sends jailed players back to the jail when they respawn or join, using the coordinates and
 * texture pack URL cached on the plugin. On respawn it only changes the respawn location. On join
 * it schedules a synchronous task that teleports the player and applies the texture pack after a
 * delay. Jail membership is read from the shared data manager's in-memory list.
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

/**
 * Handle events for all Player related events
 */
public class SpoutJailPlayerListener extends PlayerListener {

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
	    // Logs the name of every respawning player, jailed or not.
	    log.info(player.getName());
	    
	    if(dataManager.isPlayerInJail(player.getName()))
	    	{
	    	// The cached coordinates are placed in the player's current world.
	    	Location loc = new Location(player.getWorld(), plugin.jailLocX, plugin.jailLocY, plugin.jailLocZ);
	    	event.setRespawnLocation(loc);
	    	}
	 }
		
	 @Override
	 public void onPlayerJoin(PlayerJoinEvent event) {	 
		final Player joinedPlayer = event.getPlayer();
		
		if (dataManager.isPlayerInJail(joinedPlayer.getName())) {	
			// The task runs on the main thread after 60 ticks, about three seconds at 20 ticks a
			// second; the player is captured as a final local for it.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override 
				public void run() {
				Location loc = new Location(joinedPlayer.getWorld(), plugin.jailLocX, plugin.jailLocY, plugin.jailLocZ);
				joinedPlayer.teleport(loc);
				// Obtains the Spout view of the player through SpoutManager to set the texture
				// pack.
				SpoutPlayer spoutPlayer = SpoutManager.getPlayer(joinedPlayer);
				spoutPlayer.setTexturePack(plugin.TexturePackUrl);
				}
					
			}, 60L);
		}
	}	
}
