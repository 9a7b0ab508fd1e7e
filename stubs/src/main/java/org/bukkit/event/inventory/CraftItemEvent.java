// Stand-in for the Bukkit API's CraftItemEvent: a player takes the result of a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent {
	private final Player whoClicked;
	private final ItemStack result;

	public CraftItemEvent(Player whoClicked, ItemStack result) {
		this.whoClicked = whoClicked;
		this.result = result;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	/** The item in the result slot. */
	public ItemStack getCurrentItem() {
		return result;
	}
}
