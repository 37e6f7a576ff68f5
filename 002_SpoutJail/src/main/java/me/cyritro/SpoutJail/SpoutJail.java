/*
 * Jails players on a Bukkit server. The prison command records a player as jailed through the data
 * manager and teleports them to a jail point. The unprison command removes the record and sends
 * the player to their world's spawn. The setJail command saves the caller's position as that
 * world's jail point, under keys of the form world.jailLocationx/y/z in the shared static
 * configuration, with the default.* keys used when a world has none. onEnable must run first,
 * since it loads the configuration, seeds defaults, loads saved prisoners and registers the
 * listeners that keep jailed players in place.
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
	 * Set in onEnable only if the Spout plugin is enabled; it guards the SpoutPlayer casts in
	 * onCommand.
	 */
	public boolean usespout = false;
	private final SpoutJailPlayerListener playerListener = new SpoutJailPlayerListener(
			this);
	private final SpoutJailBlockListener blockListener = new SpoutJailBlockListener(
			this);
	private final CommandListener commandListener = new CommandListener(this);
	SpoutJailDataManager dataManager = SpoutJailDataManager.GetDataManager(this);
	/**
	 * Static so the other classes in the package can read it; it stays null until onEnable assigns
	 * it.
	 */
	protected static Configuration CONFIG;
	/**
	 * Default jail coordinates, read once in onEnable; the listeners use them when a world has no
	 * jail point of its own.
	 */
	public int jailLocX;
	public int jailLocY;
	public int jailLocZ;
	public String TexturePackUrl;
	Logger log = Logger.getLogger("Minecraft");

	@Override
	public void onEnable() {
		CONFIG = this.getConfiguration();
		CONFIG.load();
		// A y of -1 stands for an absent key. A fresh config therefore gets the default point (0,
		// 70, 0) and a texture pack address, written and saved once, while an existing config
		// keeps its values.
		if (CONFIG.getInt("default.jailLocationy", -1) == -1) {
			CONFIG.setProperty("default.jailLocationx", 0);
			CONFIG.setProperty("default.jailLocationy", 70);
			CONFIG.setProperty("default.jailLocationz", 0);
			CONFIG.setProperty("TexturePackUrl",
					"http://downloads.example/PrisonCraft.zip");
			CONFIG.save();
		}

		// values in the config.yml
		jailLocX = CONFIG.getInt("default.jailLocationx", -1);
		jailLocY = CONFIG.getInt("default.jailLocationy", -1);
		jailLocZ = CONFIG.getInt("default.jailLocationz", -1);
		TexturePackUrl = CONFIG.getString("TexturePackUrl");

		// load the prisoners data
		dataManager.loadData();

		// Respawn and join events go to the player listener, which sends jailed players back to
		// the jail; block break/place and command preprocessing go to their own listeners.
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvent(Event.Type.PLAYER_RESPAWN, playerListener, Event.Priority.High, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_PLACE, blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, commandListener,
				Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);
		if (pm.isPluginEnabled("Spout"))
			usespout = true;
		log.info("SpoutJail enabled");
	}

	@Override
	public void onDisable() {
		log.info("SpoutJail disabled");
	}

	/**
	 * Each branch answers true when the command was handled, including refused permissions; false
	 * makes Bukkit show the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		Player player = null;
		if (sender instanceof Player)
			player = (Player) sender;

		if (cmd.getName().equalsIgnoreCase("prison")) {
			if (player != null) {
				if (!(player.isOp()) && !(player.hasPermission("spoutjail.prison"))) {
					player.sendMessage("Sorry, you don't have the permission to use this plugin");
					return true;
				}
			}
			if (args.length == 1) {
				Player target = getServer().getPlayer(args[0]);
				// An unknown name ends the command quietly, with no message to the sender.
				if (target == null)
					return true;
				if (!target.isOnline()) {
					sender.sendMessage("Player not found");
					return false;
				}
				// The jail record is stored before teleporting, so respawn and join handling keep
				// the player jailed afterwards. The record takes the player's own name.
				dataManager.addPlayerToJail(target.getName());
				if (target.isOnline()) {
					Location loc;
					// A per-world y of -1 (absent) selects the default coordinates in the target's
					// current world. Otherwise the per-world values that setJail saved as doubles
					// are parsed through their string form.
					if (CONFIG.getInt(target.getWorld().getName() + ".jailLocationy", -1)==-1)
						loc = new Location(target.getWorld(), CONFIG.getInt(
								"default.jailLocationx", -1), CONFIG.getInt(
								"default.jailLocationy", -1), CONFIG.getInt("default.jailLocationz", -1));
					else
					{
						double x = Double.valueOf(CONFIG.getProperty(target.getWorld().getName() + ".jailLocationx").toString());
						double y = Double.valueOf(CONFIG.getProperty(target.getWorld().getName() + ".jailLocationy").toString());
						double z = Double.valueOf(CONFIG.getProperty(target.getWorld().getName() + ".jailLocationz").toString());
						loc = new Location(target.getWorld(),x,y,z);
					}
					target.teleport(loc);
					if(usespout)
					{
					// Relies on the enabled Spout plugin making online players SpoutPlayer
					// instances.
					SpoutPlayer spoutPlayer = (SpoutPlayer)target;
					spoutPlayer.setTexturePack(TexturePackUrl);
					}
				}
				return true;
			} else if (args.length == 2) {
				Player target = getServer().getPlayer(args[0]);
				if (target == null)
					return true;
				if (!target.isOnline()) {
					sender.sendMessage("Player not found");
					return false;
				}
				if (getServer().getWorld(args[1]) == null) {
					sender.sendMessage("World not found");
					return false;
				}
				dataManager.addPlayerToJail(target.getName());
				if (target.isOnline()) {
					Location loc;
					if (CONFIG.getInt(args[1] + ".jailLocationy", -1) == -1) {
						loc = new Location(this.getServer().getWorld(args[1]), CONFIG
								.getInt("default.jailLocationx", -1), CONFIG
								.getInt("default.jailLocationy", -1), CONFIG
								.getInt("default.jailLocationz", -1));
					} else {
						double x = Double.valueOf(CONFIG.getProperty(args[1]
								+ ".jailLocationx").toString());
						double y = Double.valueOf(CONFIG.getProperty(args[1]
								+ ".jailLocationy").toString());
						double z = Double.valueOf(CONFIG.getProperty(args[1]
								+ ".jailLocationz").toString());
						loc = new Location(this.getServer().getWorld(args[1]), x, y,
								z);
					}
					target.teleport(loc);
					if(usespout)
					{
					SpoutPlayer spoutPlayer = (SpoutPlayer)target;
					spoutPlayer.setTexturePack(TexturePackUrl);
					}
				}
				return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("unprison")) {
			if (player != null) {
				if (!(player.isOp()) && !(player.hasPermission("spoutjail.unprison"))) {
					player.sendMessage("Sorry, you don't have the permission to use this plugin");
					return true;
				}
			}
			if (args.length > 0) {

				Player target = getServer().getPlayer(args[0]);
				// The typed name is removed even when no one online matches, so an offline
				// prisoner can be freed by their exact name.
				dataManager.removePlayerFromJail(args[0]);
				// A name typed in part also frees the online player it found.
				if (target != null && !target.getName().equalsIgnoreCase(args[0]))
					dataManager.removePlayerFromJail(target.getName());
				if (target != null && target.isOnline()) {
					// Freed players go to their current world's spawn, not back to where they were
					// before jailing.
					target.teleport(target.getWorld().getSpawnLocation());
					if(usespout)
					{
					SpoutPlayer spoutPlayer = (SpoutPlayer)target;
					spoutPlayer.resetTexturePack();
					}
				}
				return true;
			} else
				return false;
		} else if (cmd.getName().equalsIgnoreCase("setJail")) {
			if (player != null) {
				if (!(player.isOp()) && !(player.hasPermission("spoutjail.setjail"))) {
					player.sendMessage("Sorry, you don't have the permission to use this plugin");
					return true;
				}
			}
			// Only players have a position, so a console sender falls through to return false.
			if (player != null) {
				// Keys are prefixed with the world name: standing in world "world" at (10.5, 64.0,
				// -3.2) writes world.jailLocationx=10.5 and so on, which later prison calls and
				// getJailLocationForWorld read back.
				CONFIG.setProperty(player.getWorld().getName() + ".jailLocationx", player.getLocation().getX());
				CONFIG.setProperty(player.getWorld().getName() + ".jailLocationy", player.getLocation().getY());
				CONFIG.setProperty(player.getWorld().getName() + ".jailLocationz", player.getLocation().getZ());
				CONFIG.save();
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the world has no jail y key, so the caller falls back to the default
	 * coordinates.
	 */
	public Location getJailLocationForWorld(String world) {
		if (CONFIG.getInt(world + ".jailLocationy", -1) == -1)
			return null;
		else {
			double x = Double.valueOf(CONFIG.getProperty(world
					+ ".jailLocationx").toString());
			double y = Double.valueOf(CONFIG.getProperty(world
					+ ".jailLocationy").toString());
			double z = Double.valueOf(CONFIG.getProperty(world
					+ ".jailLocationz").toString());
			return new Location(this.getServer().getWorld(world), x, y, z);
		}
	}
}
