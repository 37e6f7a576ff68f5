/*
 * Plugin entry point that ties configuration, the jail data manager and the listeners together.
 * onEnable must run first: it loads the config, writing defaults if needed, caches the jail
 * coordinates and texture pack URL, fills the data manager's lists, and registers the listeners.
 * onCommand handles /prison, /unprison and /setJail, each gated for player senders by op status or
 * a permission, while console senders skip the check. The static CONFIG and the public cached
 * fields are shared with the player listener.
 */
package me.cyritro.SpoutJail;

import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutJail extends JavaPlugin {

	/**
	 * Each listener's constructor calls GetDataManager, so these three and the field below all
	 * share one data manager.
	 */
	private final SpoutJailPlayerListener playerListener = new SpoutJailPlayerListener(this);
	private final SpoutJailBlockListener blockListener = new SpoutJailBlockListener(this);
	private final CommandListener commandListener = new CommandListener(this);
	SpoutJailDataManager dataManager = SpoutJailDataManager.GetDataManager(this);
	protected static Configuration CONFIG;
	public int jailLocX, jailLocY, jailLocZ;
	public String TexturePackUrl;
	Logger log = Logger.getLogger("Minecraft");

	public void onEnable() {

		// Get the config and config parameters.
		CONFIG = getConfiguration();
		CONFIG.load();
		// A y value of -1 marks a missing key: defaults of 0, 70, 0 and the texture pack URL are
		// then written and saved. An existing y keeps the stored values.
		if (CONFIG.getInt("jailLocationy", -1) == -1) {
			CONFIG.setProperty("jailLocationx", 0);
			CONFIG.setProperty("jailLocationy", 70);
			CONFIG.setProperty("jailLocationz", 0);
			CONFIG.setProperty("TexturePackUrl",
					"http://texturepacks.example/PrisonCraft.zip");
			CONFIG.save();
		}
		// Read here and again by /setJail, and the respawn and join listeners use these cached
		// fields, while /prison reads CONFIG on each call.
		jailLocX = CONFIG.getInt("jailLocationx", -1);
		jailLocY = CONFIG.getInt("jailLocationy", -1);
		jailLocZ = CONFIG.getInt("jailLocationz", -1);
		TexturePackUrl = CONFIG.getString("TexturePackUrl");

		// Load the stored jail data
		dataManager.loadData();

		// Register events
		PluginManager pm = getServer().getPluginManager();
		// The player listener serves both respawn and join, and the block listener serves both
		// break and place.
		pm.registerEvent(Event.Type.PLAYER_RESPAWN, playerListener,
				Event.Priority.High, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, blockListener,
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_PLACE, blockListener,
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS,
				commandListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener,
				Event.Priority.Normal, this);
		log.info("TntPermission enabled");
	}

	public void onDisable() {
		log.info("TntPermission disabled");
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// A console sender leaves player null, which makes every permission check below pass.
		Player player = null;
		if (sender instanceof Player) {
			player = (Player) sender;
		}

		if (cmd.getName().equalsIgnoreCase("prison")) {
			// Ops and holders of the permission get through; anyone else gets the notice.
			if (player != null && !player.isOp()
					&& !player.hasPermission("spoutjail.prison")) {
				player.sendMessage("Sorry, you don't have the permission to use this plugin");
				return true;
			}
			else {
				// With no argument, control falls through the other name checks to the final
				// return false.
				if (args.length > 0) {
					// The name is stored even if that player is offline, and the join listener
					// moves them later. An online player is stored under his own name.
					Player target = this.getServer().getPlayer(args[0]);
					dataManager.addPlayerToJail(target == null ? args[0] : target.getName());
					if (target == null) {
						return true;
					}
					else {
						if (target.isOnline()) {
							// The jail is placed in the target's current world, using the config
							// values read as ints.
							Location loc = new Location(target.getWorld(),
									CONFIG.getInt("jailLocationx", -1),
									CONFIG.getInt("jailLocationy", -1),
									CONFIG.getInt("jailLocationz", -1));
							target.teleport(loc);
							// The cast lets the configured texture pack be pushed to the jailed
							// player.
							SpoutPlayer spoutPlayer = (SpoutPlayer) target;
							spoutPlayer.setTexturePack(TexturePackUrl);
						}
						return true;
					}
				}
			}
		}

		if (cmd.getName().equalsIgnoreCase("unprison")) {
			if (player != null && !player.isOp()
					&& !player.hasPermission("spoutjail.unprison")) {
				player
						.sendMessage("Sorry, you don't have the permission to use this plugin");
				return true;
			} else {
				if (args.length > 0) {
					Player target = this.getServer().getPlayer(args[0]);
					// Removes the name as typed from the file and list, ignoring case.
					dataManager.removePlayerFromJail(args[0]);
					// A name typed in part also frees the online player it found.
					if (target != null && !target.getName().equalsIgnoreCase(args[0])) {
						dataManager.removePlayerFromJail(target.getName());
					}
					if (target != null && target.isOnline()) {
						// A freed online player goes to the spawn of his current world and gets
						// the default texture pack back.
						target.teleport(target.getWorld().getSpawnLocation());
						SpoutPlayer spoutPlayer = (SpoutPlayer) target;
						spoutPlayer.resetTexturePack();
					}
					return true;
				}
			}
		}
		if (cmd.getName().equalsIgnoreCase("setJail")) {
			if (player != null && !player.isOp()
					&& !player.hasPermission("spoutjail.setjail")) {
				player.sendMessage("Sorry, you don't have the permission to use this plugin");
				return true;
			}
			// From the console there is no position to use, so control falls through to return
			// false.
			if (player != null){
				// The player's exact coordinates are stored; the cached fields below are read back
				// through getInt.
				CONFIG.setProperty("jailLocationx", player.getLocation().getX());
				CONFIG.setProperty("jailLocationy", player.getLocation().getY());
				CONFIG.setProperty("jailLocationz", player.getLocation().getZ());
				CONFIG.save();
				jailLocX = CONFIG.getInt("jailLocationx", -1);
				jailLocY = CONFIG.getInt("jailLocationy", -1);
				jailLocZ = CONFIG.getInt("jailLocationz", -1);
				return true;
			}
		}
		// Reached for an unknown command name, a command with no argument, or /setJail from the
		// console.
		return false;
	}
}
