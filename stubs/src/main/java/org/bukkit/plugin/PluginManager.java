// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
	void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin);

	boolean isPluginEnabled(String name);
}
