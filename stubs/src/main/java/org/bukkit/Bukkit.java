// Stand-in for the Bukkit API's Bukkit: static access to the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;

public final class Bukkit {
	static Server server;

	private Bukkit() {
	}

	/** The stand-in server registers listeners itself. */
	public static Server getPluginManager() {
		return server;
	}

	/** The stand-in server makes item meta itself. */
	public static Server getItemFactory() {
		return server;
	}

	/** The stand-in server runs delayed tasks itself. */
	public static Server getScheduler() {
		return server;
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}

	public static boolean addRecipe(ShapedRecipe recipe) {
		return server.addRecipe(recipe);
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}


	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static OfflinePlayer getOfflinePlayer(UUID id) {
		return server.getOfflinePlayer(id);
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
