/*
 * Checks part 001's jail plug-in end to end. Each test starts a server with an empty plugins
 * folder and drives it with console lines such as join, prison and say. It then compares what was
 * printed and what was saved in the plug-in's data folder. A jailed player lands at the default
 * jail, y 70. A freed or respawning free player lands at the world's spawn, y 64.
 */
package me.cyritro.SpoutJail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.bukkit.util.config.Configuration;
import org.junit.Before;
import org.junit.Test;

public class SpoutJailTest extends ServerTest {
	private static final String PACK = " texture pack set to http://texturepacks.example/PrisonCraft.zip";
	private static final String REFUSED = "[bob] You can't use the command ";

	@Before
	public void start() throws Exception {
		// JUnit runs the superclass's deletePlugins first, so no saved config or list survives
		// from an earlier test. No plug-in is reported present, yet this part's tests still expect
		// texture-pack lines.
		restart();
	}

	private static List<String> lines(String file) throws IOException {
		return Files.readAllLines(Paths.get("plugins/SpoutJail", file));
	}

	/**
	 * A new Configuration is loaded from disk each time, so assertions see only what the plug-in
	 * saved.
	 */
	private static Configuration config() {
		Configuration config = new Configuration(new File("plugins/SpoutJail/config.yml"));
		config.load();
		return config;
	}

	@Test
	public void enableWritesTheDefaultsOnceAndKeepsAChangedConfig() throws Exception {
		Configuration config = config();
		// The defaults are saved as whole numbers, so they read back as Integer 0, 70, 0.
		assertEquals(Arrays.asList(0, 70, 0), Arrays.asList(config.getProperty("jailLocationx"),
				config.getProperty("jailLocationy"), config.getProperty("jailLocationz")));
		assertEquals("http://texturepacks.example/PrisonCraft.zip", config.getString("TexturePackUrl"));
		assertEquals(Arrays.asList("Prisoned player list:"), lines("config.txt"));
		assertEquals(Arrays.asList("f", "home", "setHome", "tp", "tpa", "tpaaccept", "tpadeny"),
				lines("restrictedCommands.txt"));

		// Saving a changed y and restarting shows that enabling keeps an existing config: both the
		// file and the field read 99.
		config.setProperty("jailLocationy", 99);
		config.save();
		restart();
		assertEquals(99, config().getInt("jailLocationy", -1));
		assertEquals(99, plugin.jailLocY);
	}

	@Test
	public void prisonJailsAnOnlinePlayerAtOnceAndAnOfflineOneSixtyTicksAfterHeJoins() throws Exception {
		assertEquals("bob teleported to world 0.0, 70.0, 0.0\nbob" + PACK + "\n", run("join bob", "prison bob"));
		assertTrue(plugin.dataManager.isPlayerInJail("bob"));

		// carl is offline when jailed, so nothing prints yet, though config.txt already lists him.
		assertEquals("", run("prison carl", "join carl"));
		assertEquals(Arrays.asList("Prisoned player list:", "bob", "carl"), lines("config.txt"));
		// The join schedules a task 60 ticks ahead, due at tick 60: after 59 ticks nothing has
		// run, and the next tick runs it.
		assertEquals("", tick(59));
		assertEquals("carl teleported to world 0.0, 70.0, 0.0\ncarl" + PACK + "\n", tick(1));

		// A name in other letters, or typed in part for an online player, still jails him.
		assertEquals("dan block break cancelled\n", run("prison DAN", "join dan", "break dan"));
		// ev names the online Eve by prefix; endsWith skips the teleport and pack lines that the
		// prison prints first.
		assertTrue(run("join Eve", "prison ev", "break Eve").endsWith("Eve block break cancelled\n"));
	}

	@Test
	public void prisonNeedsAnOpOrThePermissionAndAName() throws Exception {
		// eve is neither op nor holds spoutjail.prison, so she is refused and config.txt stays
		// unchanged.
		assertEquals("[eve] Sorry, you don't have the permission to use this plugin\n",
				run("join eve", "join bob", "say eve /prison bob"));
		assertFalse(plugin.dataManager.isPlayerInJail("bob"));
		assertEquals(Arrays.asList("Prisoned player list:"), lines("config.txt"));

		run("perm eve spoutjail.prison", "say eve /prison bob");
		assertTrue(plugin.dataManager.isPlayerInJail("bob"));
		assertEquals("[console] /prison NAME\n", run("prison"));
	}

	@Test
	public void unprisonFreesThePlayerToTheSpawnAndMatchesTheFileIgnoringCase() throws Exception {
		run("join bob", "prison bob", "prison carl");
		assertEquals("bob teleported to world 0.0, 64.0, 0.0\nbob texture pack reset\n", run("unprison bob"));
		assertFalse(plugin.dataManager.isPlayerInJail("bob"));
		// carl never joined, so this only removes him from config.txt; CARL still matches the
		// stored lower-case name.
		run("unprison CARL");
		assertFalse(plugin.dataManager.isPlayerInJail("carl"));
		assertEquals(Arrays.asList("Prisoned player list:"), lines("config.txt"));
		run("join Dan", "prison Dan", "unprison da");
		assertFalse(plugin.dataManager.isPlayerInJail("Dan"));
	}

	@Test
	public void setJailStoresTheOpsPositionForPrisonAndNeedsAPlayer() {
		run("join alice", "op alice", "move alice 5.5 80 -3", "say alice /setJail");
		Configuration config = config();
		assertEquals(Arrays.asList(5.5, 80.0, -3.0), Arrays.asList(config.getProperty("jailLocationx"),
				config.getProperty("jailLocationy"), config.getProperty("jailLocationz")));
		// bob lands at 5.0, not 5.5: the jail is read back as whole numbers, so 5.5 drops to 5
		// while 80 and -3 keep their values.
		assertTrue(run("join bob", "prison bob").startsWith("bob teleported to world 5.0, 80.0, -3.0\n"));
		assertEquals("bob teleported to world 5.0, 80.0, -3.0\n", run("respawn bob"));
		// The console has no position to take, so the command returns its usage.
		assertEquals("[console] /setJail\n", run("setJail"));
	}

	@Test
	public void jailedPlayersCannotBreakOrPlaceBlocks() {
		run("join bob", "join alice", "prison bob");
		assertEquals("bob block break cancelled\nbob block place cancelled\n"
				+ "alice block break allowed\nalice block place allowed\n",
				run("break bob", "place bob", "break alice", "place alice"));
	}

	@Test
	public void restrictedSingleWordsBlockTheExactWordAndTheFirstWordOfLongerCommands() {
		run("join bob", "join alice", "prison bob");
		// A restricted single word blocks both the bare command and the first word of a longer
		// one, in any case.
		assertEquals(REFUSED + "home while you are in jail\n", run("say bob /home"));
		assertEquals(REFUSED + "home bed while you are in jail\n", run("say bob /home bed"));
		assertEquals(REFUSED + "SetHome while you are in jail\n", run("say bob /SetHome"));
		// homes is not restricted, so it reaches the server, where no plug-in declares it.
		assertEquals("[bob] Unknown command: homes\n", run("say bob /homes"));
		assertEquals("[alice] Unknown command: home\n", run("say alice /home"));
	}

	@Test
	public void restrictedCommandsAddedOrRemovedChangeTheFileAndTheCheckAndLongerOnesMatchByPrefix() throws Exception {
		run("join bob", "prison bob");
		// The added entry goes to the end of the file, and HOME removes home ignoring case.
		plugin.dataManager.addRestrictedCommand("warp jail");
		plugin.dataManager.removeRestrictedCommand("HOME");
		assertEquals(Arrays.asList("f", "setHome", "tp", "tpa", "tpaaccept", "tpadeny", "warp jail"),
				lines("restrictedCommands.txt"));
		assertEquals("[bob] Unknown command: home\n", run("say bob /home"));
		// A multi-word entry matches as a prefix: "warp jail2 x" begins with "warp jail".
		assertEquals(REFUSED + "warp jail2 x while you are in jail\n", run("say bob /warp jail2 x"));
		assertEquals(REFUSED + "WARP JAIL while you are in jail\n", run("say bob /WARP JAIL"));
		assertEquals("[bob] Unknown command: warp\n", run("say bob /warp spawn"));
	}

	@Test
	public void jailedPlayersRespawnInTheJail() {
		// bob is moved away first, so his arrival at 0, 70, 0 can only come from the jail.
		run("join bob", "join alice", "prison bob", "move bob 1 2 3");
		assertEquals("bob teleported to world 0.0, 70.0, 0.0\nalice teleported to world 0.0, 64.0, 0.0\n",
				run("respawn bob", "respawn alice"));
	}
}
