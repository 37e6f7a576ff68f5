// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
	public BlockBreakEvent(Player player) {
		super(Type.BLOCK_BREAK, player);
	}
}
