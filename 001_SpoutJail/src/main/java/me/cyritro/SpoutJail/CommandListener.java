/*
 * Stops jailed players from running restricted commands as each typed command is preprocessed. A
 * single-word command is checked against the single-word list. Longer text is checked against the
 * multi-word prefixes and then by its first word against the single-word list. Any match sends a
 * notice and cancels the event. Jail state and lists come from the shared data manager, which the
 * plugin fills in onEnable.
 */
package me.cyritro.SpoutJail;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerListener;

public class CommandListener extends PlayerListener {
	public static SpoutJail plugin;
	public SpoutJailDataManager dataManager;
	Logger log = Logger.getLogger("Minecraft");
	
	public CommandListener(SpoutJail instance) {
        plugin = instance;
        // Gets the same shared instance the plugin and the other listeners hold.
        dataManager = SpoutJailDataManager.GetDataManager(plugin);
    }
	
	@Override
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		Player player = event.getPlayer();
		// Drops the leading slash, so "/tp bob" is checked as "tp bob".
		String command = event.getMessage().substring(1);
		if (dataManager.isPlayerInJail(player.getName())) {
			// A single-word command is checked only against the single-word list, ignoring case.
			if (dataManager.numberOfWords(command) == 1) {
				if (dataManager.isMonoWordCommandRestricted(command)) {
					player.sendMessage("You can't use the command " + command + " while you are in jail");
					event.setCancelled(true);
				}
			}
			
			else {
				if (dataManager.isMultiWordCommandRestricted(command)) {
					player.sendMessage("You can't use the command " + command + " while you are in jail");
					event.setCancelled(true);
				}
				
				else {
					// Text no prefix catches still falls back to its first word, e.g. "tp bob" is
					// blocked by the single-word entry "tp".
					if (dataManager.isMonoWordCommandRestricted(dataManager.getFirstWord(command))) {
						player.sendMessage("You can't use the command " + command + " while you are in jail");
						event.setCancelled(true);
					}
				}
			}
		}
	}		
}
