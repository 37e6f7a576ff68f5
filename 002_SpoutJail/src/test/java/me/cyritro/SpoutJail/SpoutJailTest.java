/*
 * Checks part 002's plug-in, which keeps a jail for each world under that world's name in
 * config.yml, next to a default one. It sets texture packs only when Spout is reported present.
 * Each test starts with Spout present and alice's jail set for world. It then drives the server
 * with console lines and compares the printed text.
 */
package me.cyritro.SpoutJail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.bukkit.util.config.Configuration;
import org.junit.Before;
import org.junit.Test;

/**
 * Part 002's plug-in with part 001's shared classes. Alice's /setJail gives the world "world" a
 * jail at 5.5, 80, -3.
 */
public class SpoutJailTest extends ServerTest {
	private static final String PACK = " texture pack set to http://downloads.example/PrisonCraft.zip\n";

	@Before
	public void start() throws Exception {
		restart("Spout");
		run("join alice", "op alice", "move alice 5.5 80 -3", "say alice /setJail");
	}

	@Test
	public void enableWritesTheDefaultJailAndSetJailTheWorldsJail() {
		Configuration config = new Configuration(new File("plugins/SpoutJail/config.yml"));
		config.load();
		// The default jail is saved as whole numbers and alice's as doubles, so the list mixes
		// Integer and Double.
		assertEquals(Arrays.asList(0, 70, 0, 5.5, 80.0, -3.0),
				Arrays.asList(config.getProperty("default.jailLocationx"), config.getProperty("default.jailLocationy"),
						config.getProperty("default.jailLocationz"), config.getProperty("world.jailLocationx"),
						config.getProperty("world.jailLocationy"), config.getProperty("world.jailLocationz")));
		assertEquals("http://downloads.example/PrisonCraft.zip", config.getString("TexturePackUrl"));
	}

	@Test
	public void prisonUsesTheJailOfThePlayersWorldOrOfTheWorldNamedOrTheDefault() {
		// Unlike part 001, the half of 5.5 survives into the teleport.
		assertEquals("bob teleported to world 5.5, 80.0, -3.0\nbob" + PACK, run("join bob", "prison bob"));
		// nether has no jail of its own, so carl goes to the default coordinates in his own world.
		assertEquals("carl teleported to nether 0.0, 70.0, 0.0\ncarl" + PACK, run("join carl nether", "prison carl"));
		// A named world overrides the player's own: dan stands in nether but goes to world's jail.
		assertEquals("dan teleported to world 5.5, 80.0, -3.0\ndan" + PACK, run("join dan nether", "prison dan world"));
		assertEquals("[console] /prison NAME [WORLD]\n", run("prison"));
		// An unknown world gives an error and the usage, and fay stays free.
		assertEquals("[console] World not found\n[console] /prison NAME [WORLD]\nfay block break allowed\n",
				run("join fay", "prison fay nowhere", "break fay"));
		// A name typed in part jails the player found under his own name.
		run("join Erin", "prison er");
		assertEquals("Erin teleported to world 5.5, 80.0, -3.0\n", run("respawn Erin"));
	}

	@Test
	public void unprisonFreesThePlayerToTheSpawn() throws Exception {
		run("join bob", "prison bob");
		assertEquals("bob teleported to world 0.0, 64.0, 0.0\nbob texture pack reset\n", run("unprison bob"));
		assertFalse(plugin.dataManager.isPlayerInJail("bob"));
		assertEquals(Arrays.asList("Prisoned player list:"), Files.readAllLines(Paths.get("plugins/SpoutJail/config.txt")));
		run("join Erin", "prison Erin", "unprison er");
		assertFalse(plugin.dataManager.isPlayerInJail("Erin"));
	}

	@Test
	public void texturePacksOnlyWithSpout() throws Exception {
		// A restart keeps the plugins folder, so the jail set in start still applies; without
		// Spout reported, only the pack lines vanish.
		restart();
		assertEquals("bob teleported to world 5.5, 80.0, -3.0\n", run("join bob", "prison bob"));
		assertEquals("bob teleported to world 0.0, 64.0, 0.0\n", run("unprison bob"));
	}

	@Test
	public void jailedPlayersRespawnInTheJailOfTheirWorldOrTheDefault() {
		run("join bob", "join carl nether", "prison bob", "prison carl");
		assertEquals("bob teleported to world 5.5, 80.0, -3.0\ncarl teleported to nether 0.0, 70.0, 0.0\n"
				+ "alice teleported to world 0.0, 64.0, 0.0\n", run("respawn bob", "respawn carl", "respawn alice"));
	}

	@Test
	public void aJailedPlayerIsJailedSixtyTicksAfterJoiningEvenWhenAnotherJoinsMeanwhile() throws Exception {
		run("join bob", "join carl nether", "prison bob", "prison carl");
		restart("Spout");
		// Each join schedules its own task for tick 60, and alice's join in between cancels
		// neither.
		assertEquals("", run("join bob", "join carl nether", "join alice"));
		assertEquals("", tick(59));
		assertEquals("bob teleported to world 5.5, 80.0, -3.0\nbob" + PACK
				+ "carl teleported to nether 0.0, 70.0, 0.0\ncarl" + PACK, tick(1));
	}
}
