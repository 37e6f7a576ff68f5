package me.cyritro.SpoutJail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Before;

import standin.StandInServer;

/**
 * Runs the plug-in in the stand-in server, in target/server (the tests' working directory), with
 * no plugins folder to begin with. Part 002's tests use it with part 002's SpoutJail.
 */
public abstract class ServerTest {
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected StandInServer server;
	protected SpoutJail plugin;

	@Before
	public void deletePlugins() {
		delete(new File("plugins"));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children)
			delete(child);
		file.delete();
	}

	/** A new server, reporting the plug-ins named as present, that enables this plug-in. */
	protected void restart(String... present) throws Exception {
		SpoutJailDataManager.INSTANCE = null;
		server = new StandInServer(new PrintStream(output, true), present);
		plugin = (SpoutJail) server.enable(getClass().getClassLoader());
	}

	/** What the server printed for these console lines. */
	protected String run(String... lines) {
		output.reset();
		for (String line : lines)
			server.console(line);
		return printed();
	}

	/** What the server printed while these ticks passed. */
	protected String tick(long ticks) {
		output.reset();
		server.tick(ticks);
		return printed();
	}

	private String printed() {
		return output.toString().replace(System.lineSeparator(), "\n");
	}
}
