// Stand-in for the Spout API: only the members that SpoutJail calls.
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;

public interface SpoutPlayer extends Player {
	void setTexturePack(String url);

	void resetTexturePack();
}
