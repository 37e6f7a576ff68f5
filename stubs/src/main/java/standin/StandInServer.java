// Stand-in for the Minecraft server, which is not rebuilt here: it does the host's part for the
// plug-ins and no more. Run it in a server folder: it enables every plugins/*.jar, then reads console
// lines (see README.md) until "stop" or the end of input, and prints what the plug-ins do to players.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	private final PrintStream out;
	private final Set<String> enabled = new HashSet<String>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	/** Declared commands by their lower-case name. */
	private final Map<String, DeclaredCommand> commands = new HashMap<String, DeclaredCommand>();
	private final List<Registration> registrations = new ArrayList<Registration>();
	private final Map<String, World> worlds = new HashMap<String, World>();
	/** Online players by their lower-case name. */
	private final Map<String, OnlinePlayer> players = new HashMap<String, OnlinePlayer>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println("[console] " + message);
		}
	};

	/** The plug-ins named are reported as present. */
	public StandInServer(PrintStream out, String... present) {
		this.out = out;
		enabled.addAll(Arrays.asList(present));
		world("world");
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(System.out, args);
		File[] jars = new File("plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars)
			if (jar.getName().endsWith(".jar"))
				server.enable(new URLClassLoader(new URL[] { jar.toURI().toURL() },
						StandInServer.class.getClassLoader()));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line; (line = in.readLine()) != null;)
						lines.add(line.trim());
				} catch (IOException e) {
					e.printStackTrace();
				}
				lines.add("stop");
			}
		});
		reader.setDaemon(true);
		reader.start();
		// This thread is the main thread: it runs the console lines and, at 20 ticks a second, the
		// due tasks.
		long start = System.currentTimeMillis();
		for (String line; !"stop".equals(line = lines.poll(50, TimeUnit.MILLISECONDS));) {
			server.tick((System.currentTimeMillis() - start) / 50 - server.currentTick);
			try {
				if (line != null && !line.isEmpty())
					server.console(line);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		for (JavaPlugin plugin : server.plugins)
			plugin.onDisable();
	}

	/** Reads plugin.yml through the loader, creates the main class and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin enable(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.initialize(this, new File("plugins", name));
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
		for (Map.Entry<String, Map<String, String>> command : declared.entrySet())
			commands.put(command.getKey().toLowerCase(),
					new DeclaredCommand(plugin, command.getKey(), command.getValue().get("usage")));
		plugin.onEnable();
		enabled.add(name);
		plugins.add(plugin);
		out.println("Enabled " + name + " " + description.get("version"));
		return plugin;
	}

	/** One console line, as listed in README.md. */
	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		List<String> actions = Arrays.asList("join", "move", "op", "perm", "say", "break", "place", "respawn");
		if (!actions.contains(words[0])) {
			dispatch(console, line.trim());
			return;
		}
		OnlinePlayer player = players.get(words[1].toLowerCase());
		if (words[0].equals("join")) {
			if (player == null)
				players.put(words[1].toLowerCase(), player = new OnlinePlayer(words[1]));
			player.location = world(words.length > 2 ? words[2] : "world").getSpawnLocation();
			call(new PlayerJoinEvent(player));
		} else if (player == null) {
			out.println(words[1] + " is not online");
		} else if (words[0].equals("move")) {
			player.location = new Location(words.length > 5 ? world(words[5]) : player.getWorld(),
					Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
		} else if (words[0].equals("op")) {
			player.op = true;
		} else if (words[0].equals("perm")) {
			player.permissions.add(words[2]);
		} else if (words[0].equals("say")) {
			String message = line.trim().split("\\s+", 3)[2];
			if (!call(new PlayerCommandPreprocessEvent(player, message)).isCancelled())
				dispatch(player, message);
		} else if (words[0].equals("respawn")) {
			player.teleport(call(new PlayerRespawnEvent(player, player.getWorld().getSpawnLocation()))
					.getRespawnLocation());
		} else {
			Event event = call(words[0].equals("break") ? new BlockBreakEvent(player) : new BlockPlaceEvent(player));
			out.println(player.getName() + " block " + words[0] + (event.isCancelled() ? " cancelled" : " allowed"));
		}
	}

	private void dispatch(CommandSender sender, String text) {
		String[] words = text.replaceFirst("^/", "").split("\\s+");
		DeclaredCommand command = commands.get(words[0].toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command: " + words[0]);
		else if (!command.plugin.onCommand(sender, new Command(command.name), words[0],
				Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(command.usage);
	}

	/** Calls each listener registered for the event's type, lower priorities first. */
	public <E extends Event> E call(E event) {
		for (Registration registration : registrations) {
			if (registration.type != event.getType())
				continue;
			switch (event.getType()) {
			case PLAYER_RESPAWN:
				((PlayerListener) registration.listener).onPlayerRespawn((PlayerRespawnEvent) event);
				break;
			case PLAYER_JOIN:
				((PlayerListener) registration.listener).onPlayerJoin((PlayerJoinEvent) event);
				break;
			case PLAYER_COMMAND_PREPROCESS:
				((PlayerListener) registration.listener)
						.onPlayerCommandPreprocess((PlayerCommandPreprocessEvent) event);
				break;
			case BLOCK_BREAK:
				((BlockListener) registration.listener).onBlockBreak((BlockBreakEvent) event);
				break;
			case BLOCK_PLACE:
				((BlockListener) registration.listener).onBlockPlace((BlockPlaceEvent) event);
			}
		}
		return event;
	}

	/** Moves the server on by this many ticks, running each task that falls due. */
	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<Task>(tasks))
				if (task.due <= currentTick) {
					tasks.remove(task);
					task.runnable.run();
				}
		}
	}

	private World world(String name) {
		if (!worlds.containsKey(name))
			worlds.put(name, new StandInWorld(name));
		return worlds.get(name);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/** The player of this name, ignoring case, or else the first whose name begins with it. */
	public Player getPlayer(String name) {
		if (players.containsKey(name.toLowerCase()))
			return players.get(name.toLowerCase());
		// When several names share the prefix, this takes whichever the hash map yields first,
		// where Bukkit picks the name closest in length.
		for (OnlinePlayer player : players.values())
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()))
				return player;
		return null;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	/**
	 * The plugin argument is ignored, so registrations are not tied to any plug-in, unlike in
	 * Bukkit.
	 */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
		int at = registrations.size();
		while (at > 0 && registrations.get(at - 1).priority.compareTo(priority) > 0)
			at--;
		registrations.add(at, new Registration(type, listener, priority));
	}

	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(currentTick + delay, task));
		// The returned number is the count of pending tasks, so it can repeat, unlike Bukkit's
		// task ids, which are new for each task.
		return tasks.size();
	}

	private static class DeclaredCommand {
		final JavaPlugin plugin;
		final String name, usage;

		DeclaredCommand(JavaPlugin plugin, String name, String usage) {
			this.plugin = plugin;
			this.name = name;
			this.usage = usage;
		}
	}

	private static class Registration {
		final Event.Type type;
		final Listener listener;
		final Event.Priority priority;

		Registration(Event.Type type, Listener listener, Event.Priority priority) {
			this.type = type;
			this.listener = listener;
			this.priority = priority;
		}
	}

	private static class Task {
		final long due;
		final Runnable runnable;

		Task(long due, Runnable runnable) {
			this.due = due;
			this.runnable = runnable;
		}
	}

	private static class StandInWorld implements World {
		private final String name;

		StandInWorld(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Every world spawns at a fixed 0, 64, 0 in this stub, where a Bukkit world has its own
		 * spawn point.
		 */
		public Location getSpawnLocation() {
			return new Location(this, 0, 64, 0);
		}
	}

	private class OnlinePlayer implements SpoutPlayer {
		private final String name;
		private final Set<String> permissions = new HashSet<String>();
		private Location location;
		private boolean op;

		OnlinePlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public boolean isOp() {
			return op;
		}

		public boolean hasPermission(String node) {
			return permissions.contains(node);
		}

		/**
		 * Always true in this stub, since players never leave; in Bukkit a player who has quit
		 * reports false.
		 */
		public boolean isOnline() {
			return true;
		}

		public void teleport(Location to) {
			out.println(name + " teleported to " + to.getWorld().getName() + " " + to.getX() + ", " + to.getY()
					+ ", " + to.getZ());
			location = to;
		}

		public World getWorld() {
			return location.getWorld();
		}

		public Location getLocation() {
			return location;
		}

		public void setTexturePack(String url) {
			out.println(name + " texture pack set to " + url);
		}

		public void resetTexturePack() {
			out.println(name + " texture pack reset");
		}
	}
}
