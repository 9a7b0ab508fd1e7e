// Stand-in for the Bukkit API's FileConfiguration: YAML settings read and written by dotted paths, e.g. "Apples.Mega_Apple.ID".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Holds YAML settings as nested raw maps walked by dotted keys, falling back to the defaults where
 * a value is null; unlike Bukkit, get returns a plain Map for a section rather than a
 * ConfigurationSection.
 */
public class FileConfiguration {
	private Map<Object, Object> root = new LinkedHashMap<Object, Object>();
	private FileConfiguration defaults;

	@SuppressWarnings("unchecked")
	void load(InputStream in) {
		Object data = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		// A top level other than a map becomes empty here, where Bukkit's YamlConfiguration
		// rejects it.
		root = data instanceof Map ? (Map<Object, Object>) data : new LinkedHashMap<Object, Object>();
	}

	/** The value at the path, or the defaults' when this file has none. */
	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node == null && defaults != null ? defaults.get(path) : node;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				list.add(String.valueOf(element));
			}
		}
		return list;
	}

	public List<Map<?, ?>> getMapList(String path) {
		List<Map<?, ?>> list = new ArrayList<Map<?, ?>>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				if (element instanceof Map) {
					list.add((Map<?, ?>) element);
				}
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<Object, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(node.get(keys[i]) instanceof Map)) {
				node.put(keys[i], new LinkedHashMap<Object, Object>());
			}
			node = (Map<Object, Object>) node.get(keys[i]);
		}
		if (value == null) {
			node.remove(keys[keys.length - 1]);
		} else {
			node.put(keys[keys.length - 1], value);
		}
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, out);
		}
	}
}
