/*
 * Keeps the jailed player names and restricted commands both in memory lists and in two text files
 * under plugins/SpoutJail. GetDataManager hands out one shared instance. loadData creates the
 * folder and files with defaults, then fills the lists. The add and remove methods update the file
 * first and then the list. The query methods read only the lists. Counting spaces sorts commands
 * into a single-word list, matched whole, and a multi-word list, matched as prefixes.
 */
package me.cyritro.SpoutJail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

public class SpoutJailDataManager {
	
	public static SpoutJail plugin;
	/**
	 * Created lazily on the first GetDataManager call; the instance passed on later calls is
	 * ignored.
	 */
	public static SpoutJailDataManager INSTANCE;
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Separator of the running system, used after every line written to both files.
	 */
	public static String lineJump = System.getProperty("line.separator");
	ArrayList<String> prisonedPlayers = new ArrayList<String>();
	ArrayList<String> monoWordRestrictedCommands = new ArrayList<String>();
	ArrayList<String> multiWordRestrictedCommands = new ArrayList<String>();
	
	/**
	 * Also overwrites the static plugin reference.
	 */
	public SpoutJailDataManager(SpoutJail instance) {
		plugin = instance;
	}
	
	public static SpoutJailDataManager GetDataManager(SpoutJail instance) {
		if (INSTANCE == null) {
			INSTANCE = new SpoutJailDataManager(instance);
		}
		return INSTANCE;
	}


	
	public void loadData() {
		// The path is relative, so it resolves against the server's working directory.
		File existChecker = new File("plugins/SpoutJail");
        if (!existChecker.exists()) {
        	new File("plugins/SpoutJail").mkdir();
        }
		File f = new File("plugins/SpoutJail", "config.txt");
		File commands = new File("plugins/SpoutJail", "restrictedCommands.txt");
        // A new config.txt gets only a header line, which the reader below skips.
        if (!f.exists()){
        	try {
        		f.createNewFile();
        		BufferedWriter writer = new BufferedWriter(new FileWriter (f));
        		writer.write("Prisoned player list:");
        		writer.write(lineJump);
        		writer.close();
        	} catch (IOException e) {
				e.printStackTrace();
        	}
        }
        
        // The default commands are one word each, so they all land in the single-word list.
        if (!commands.exists()){
        	try {
        		commands.createNewFile();
        		BufferedWriter writer = new BufferedWriter(new FileWriter (commands));
        		writer.write("f");
        		writer.write(lineJump);
        		writer.write("home");
        		writer.write(lineJump);
        		writer.write("setHome");
        		writer.write(lineJump);
        		writer.write("tp");
        		writer.write(lineJump);
        		writer.write("tpa");
        		writer.write(lineJump);
        		writer.write("tpaaccept");
        		writer.write(lineJump);
        		writer.write("tpadeny");
        		writer.write(lineJump);
        		writer.close();
        	} catch (IOException e) {
				e.printStackTrace();
        	}
        }
        
        try {
        	BufferedReader reader = new BufferedReader(new FileReader(f));
        	String line;
        	// Discards the first line as the header.
        	line = reader.readLine();
        	while((line = reader.readLine()) != null) {
        		prisonedPlayers.add(line);
        	}
        	reader.close();
        }catch (FileNotFoundException e) {
        	e.printStackTrace();
        }catch (IOException e) {
        		e.printStackTrace();
        }
        
        try {
        	BufferedReader reader2 = new BufferedReader(new FileReader(commands));
        	String line;
        	// Each line is sorted by word count, e.g. "warp jail" counts 2 and goes to the
        	// multi-word list. An empty line counts 1 and goes to the single-word list.
        	while((line = reader2.readLine()) != null){
        		if (numberOfWords(line) == 1){
        			monoWordRestrictedCommands.add(line);
        		}
        		else {
        			multiWordRestrictedCommands.add(line);
        		}
        		
        	}
        	reader2.close();
        }catch (FileNotFoundException e){
        	e.printStackTrace();
        }catch (IOException e){
        	e.printStackTrace();
        }
        	
	}	
	
	

	
	
	/**
	 * Compares each file line exactly, case included. A match returns without writing; otherwise
	 * the name is appended to the file and the list. Every path returns true.
	 */
	public boolean addPlayerToJail(String player) {
		File f = new File("plugins/SpoutJail", "config.txt");
		try {
        	BufferedReader reader = new BufferedReader(new FileReader(f));
        	String line;
        	while((line = reader.readLine()) != null) {
        		if (player.equals(line)){
        			reader.close();
        			return true;
        		}
        	}
        	reader.close();
        	// Opened in append mode, so the existing lines stay.
        	BufferedWriter writer = new BufferedWriter(new FileWriter (f, true));
    		writer.write(player);
    		writer.write(lineJump);
    		writer.close();
    		prisonedPlayers.add(player);
    		return true;
        	}catch (IOException e) {
				e.printStackTrace();
        	}
		return true;
	}
	
	/**
	 * Returns true only when no line matched; it returns false both after a removal and after an
	 * error.
	 */
	public boolean removePlayerFromJail(String player) {
		boolean found = false;
		StringBuilder builder = new StringBuilder();
		File f = new File("plugins/SpoutJail", "config.txt");
		try {
			// This open and close only probes the file; the second pass does the work.
			BufferedReader reader = new BufferedReader(new FileReader(f));
			reader.close();
		}catch (IOException e1){
			e1.printStackTrace();
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(f));
	    	String line;
	    	while ((line = reader.readLine()) != null){
	    		if (!player.equalsIgnoreCase(line)) {
	    			builder.append(line);
	    			builder.append(lineJump);
	    		}
	    		else {
	    			found = true;
	    		}
	    	}
	    	reader.close();
			if (!found) {
				log.info("[Jail] Player to remove not found in config.txt");
		        return true;
	        }
	        
	        // Without the append flag the file is truncated and rewritten from the kept lines.
	        BufferedWriter writer = new BufferedWriter(new FileWriter(f));
	        writer.write(builder.toString());
	        writer.close();
	        // Like the file match, this removal ignores case, e.g. "Bob" drops "bob".
	        prisonedPlayers.removeIf(player::equalsIgnoreCase);
	        return false;
	        }catch (IOException e) {
	    		e.printStackTrace();
	    	}
		 return false;
	}
	
	/**
	 * Match ignoring case against the in-memory list only.
	 */
	public boolean isPlayerInJail(String player){
		if (prisonedPlayers.stream().anyMatch(player::equalsIgnoreCase)){
			return true;
		}
		return false;
	}
	
	/**
	 * Exact duplicates, case included, are skipped. New commands are appended and go to the list
	 * picked by word count, as in loadData, and every path returns true.
	 */
	public boolean addRestrictedCommand(String command) {
		File f = new File("plugins/SpoutJail", "restrictedCommands.txt");
		try {
        	BufferedReader reader = new BufferedReader(new FileReader(f));
        	String line;
        	while ((line = reader.readLine()) != null) {
        		if (command.equals(line)){
        			reader.close();
        			return true;
        		}
        	}
        	reader.close();
        	BufferedWriter writer = new BufferedWriter(new FileWriter (f, true));
    		writer.write(command);
    		writer.write(lineJump);
    		writer.close();
    		if (numberOfWords(command) == 1) {
    			monoWordRestrictedCommands.add(command);
    		return true;
    		}
    		else{
    			multiWordRestrictedCommands.add(command);
    			return true;
    		}
        	}catch (IOException e) {
				e.printStackTrace();
        	}
		return true;
	}
	
	/**
	 * Rewrites restrictedCommands.txt without lines equal to the command ignoring case, then
	 * removes it ignoring case from the matching list.
	 */
	public boolean removeRestrictedCommand(String command) {
		boolean found = false;
		StringBuilder builder = new StringBuilder();
		File f = new File("plugins/SpoutJail", "restrictedCommands.txt");
		try {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			reader.close();
		}catch (IOException e1){
			e1.printStackTrace();
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(f));
	    	String line;
	    	while ((line = reader.readLine()) != null){
	    		if (!command.equalsIgnoreCase(line)) {
	    			builder.append(line);
	    			builder.append(lineJump);
	    		}
	    		else {
	    			found = true;
	    		}
	    	}
	    	reader.close();
			if (!found) {
				log.info("[Jail] Command to remove not found in restrictedCommands.txt");
		        return true;
	        }
	        
	        BufferedWriter writer = new BufferedWriter(new FileWriter(f));
	        writer.write(builder.toString());
	        writer.close();
	        // The list is picked by the removed command's own word count.
	        if (numberOfWords(command) == 1) {
	        	monoWordRestrictedCommands.removeIf(command::equalsIgnoreCase);
	        return false;
	        }
	        else {
	        	multiWordRestrictedCommands.removeIf(command::equalsIgnoreCase);
	        	return false;
	        }
	        }catch (IOException e) {
	    		e.printStackTrace();
	    	}
		 return false;
	}
	
	/**
	 * Whole-string match ignoring case, e.g. "Home" matches "home" but "home2" does not.
	 */
	public boolean isMonoWordCommandRestricted(String command){
		if (monoWordRestrictedCommands.stream().anyMatch(command::equalsIgnoreCase)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prefix match ignoring case, so the entry "warp jail" blocks both "warp jail" and "Warp jail2 x".
	 */
	public boolean isMultiWordCommandRestricted(String command){
		Iterator<String> itr = multiWordRestrictedCommands.iterator();
		while (itr.hasNext()){
			String element = itr.next();
			// A command shorter than the entry never matches, e.g. "warp" against "warp jail".
			if (command.regionMatches(true, 0, element, 0, element.length())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts spaces plus one, so "" gives 1, "tp bob" gives 2 and "tp  bob" with two spaces gives
	 * 3.
	 */
	public int numberOfWords(String string){
		int wordCount = 1;
		for(int i = 0; i < string.length(); i++) {
			if(string.charAt(i) == ' ') {
				wordCount += 1;
			}
		}
		return wordCount;
		}
	
	/**
	 * Keeps the characters before the first space, so "tp bob" gives "tp" and " tp" gives "".
	 */
	public String getFirstWord(String string) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < string.length(); i++) {
			if(string.charAt(i) == ' ') {
				break;
			}
			builder.append(string.charAt(i));
			}
		return builder.toString();
		}
	
}
