// Stand-in for the Bukkit API's Listener: a class whose @EventHandler methods get registered.
package org.bukkit.event;

public interface Listener {
}
