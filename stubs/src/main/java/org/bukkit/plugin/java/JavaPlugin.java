// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in's main class, with its config.yml and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
	private Server server;
	private ClassLoader loader;
	private Logger logger;
	private File configFile;
	private FileConfiguration config;

	/** Called by the server once it has created the plug-in, before onEnable. */
	public final void init(Server server, String name, ClassLoader loader) {
		this.server = server;
		this.loader = loader;
		this.logger = server.logger(name);
		this.configFile = new File("plugins/" + name + "/config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	/** A file bundled in the plug-in's jar, or null. */
	public InputStream getResource(String filename) {
		return loader.getResourceAsStream(filename);
	}

	/** Writes the bundled config.yml to the plug-in's folder unless one is there. */
	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}
		configFile.getParentFile().mkdirs();
		try (InputStream in = getResource("config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + configFile, e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
	}
}
