package me.cyritro.SpoutJail;

import java.util.logging.Logger;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Stops jailed players from breaking or placing blocks
 */
public class SpoutJailBlockListener extends BlockListener {
	public static SpoutJail plugin;
	public SpoutJailDataManager dataManager;
	Logger log = Logger.getLogger("Minecraft");
	

	public SpoutJailBlockListener(SpoutJail instance) {
		plugin = instance;
        dataManager = SpoutJailDataManager.GetDataManager(plugin);
    }
	
	@Override
    public void onBlockBreak(BlockBreakEvent event) {
		// Jailed players can neither break nor place blocks, and the name lookup ignores case.
		if (dataManager.isPlayerInJail(event.getPlayer().getName())){
			event.setCancelled(true);
		}
    }
	
	@Override
	public void onBlockPlace (BlockPlaceEvent event) {
		if (dataManager.isPlayerInJail(event.getPlayer().getName())){
			event.setCancelled(true);
		}
	}
	
}
