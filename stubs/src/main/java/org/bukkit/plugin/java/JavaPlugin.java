// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.util.config.Configuration;

public abstract class JavaPlugin {
	private Server server;
	private Configuration configuration;

	/** Called by the server that loads the plug-in, before onEnable. */
	public final void initialize(Server server, File dataFolder) {
		this.server = server;
		configuration = new Configuration(new File(dataFolder, "config.yml"));
	}

	public Server getServer() {
		return server;
	}

	/** The plug-in's config.yml in its data folder. */
	public Configuration getConfiguration() {
		return configuration;
	}

	public abstract void onEnable();

	public abstract void onDisable();

	/** False has the server show the command's usage. */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
