// Stand-in for the Bukkit API: only the members that SpoutJail and the stand-in server call.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file whose dotted paths, such as default.jailLocationx, are nested maps. */
public class Configuration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	public Configuration(File file) {
		this.file = file;
	}

	/** Reads the file; a missing or empty file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public void load() {
		root = new LinkedHashMap<String, Object>();
		if (!file.exists())
			return;
		try (Reader in = new FileReader(file)) {
			Object data = new Yaml().load(in);
			if (data instanceof Map)
				root = (Map<String, Object>) data;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void save() {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(root, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Object getProperty(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map))
				return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	public void setProperty(String path, Object value) {
		Map<String, Object> node = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(node.get(keys[i]) instanceof Map))
				node.put(keys[i], new LinkedHashMap<String, Object>());
			node = (Map<String, Object>) node.get(keys[i]);
		}
		node.put(keys[keys.length - 1], value);
	}

	/** Any number at the path as an int, or the default when there is none. */
	public int getInt(String path, int def) {
		Object value = getProperty(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public String getString(String path) {
		Object value = getProperty(path);
		return value == null ? null : value.toString();
	}
}
