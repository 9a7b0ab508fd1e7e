// Stand-in for the Bukkit API's YamlConfiguration: loads a FileConfiguration from a YAML file or stream.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class YamlConfiguration extends FileConfiguration {
	/** A missing file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				config.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + file, e);
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		config.load(in);
		return config;
	}
}
