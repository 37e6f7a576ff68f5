// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerCommandPreprocessEvent extends Event {
	private final String message;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(Type.PLAYER_COMMAND_PREPROCESS, player);
		this.message = message;
	}

	/** The typed command with its leading slash. */
	public String getMessage() {
		return message;
	}
}
