// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.event;

import org.bukkit.entity.Player;

/** The events here are all caused by a player, and the server reads whether one was cancelled. */
public abstract class Event {
	public enum Type {
		PLAYER_RESPAWN, BLOCK_BREAK, BLOCK_PLACE, PLAYER_COMMAND_PREPROCESS, PLAYER_JOIN
	}

	/** The server calls listeners in this order. */
	public enum Priority {
		Normal, High
	}

	private final Type type;
	private final Player player;
	private boolean cancelled;

	protected Event(Type type, Player player) {
		this.type = type;
		this.player = player;
	}

	public Type getType() {
		return type;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
