// Stand-in for the Bukkit API's Player: a named player with op flag, permissions, inventory and potion effects.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Holds a player's state in memory and prints messages and effect changes through its server;
 * hasPermission ignores the op flag, unlike Bukkit, where ops hold permissions that default to op.
 */
public class Player implements CommandSender, OfflinePlayer {
	private final Server server;
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	public final Set<String> permissions = new HashSet<String>();
	public boolean op;
	public boolean online;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The id an offline-mode server gives a name. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	public Server getServer() {
		return server;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		server.print(name + " gets effect " + effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		if (effects.remove(type) != null) {
			server.print(name + " loses effect " + type);
		}
	}

	/** The stand-in has one world, the server itself. */
	public Server getWorld() {
		return server;
	}

	public Location getLocation() {
		return new Location(name);
	}
}
