// Stand-in for the Bukkit API's PlayerInventory: the stacks a player holds, each printed as it arrives.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class PlayerInventory {
	private final Player holder;
	private final List<ItemStack> stacks = new ArrayList<ItemStack>();

	public PlayerInventory(Player holder) {
		this.holder = holder;
	}

	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			stacks.add(item.clone());
			holder.getServer().print(holder.getName() + " received " + item);
		}
	}

	/** The stacks in the order they came, the list itself, so the server can take one away. */
	public List<ItemStack> getContents() {
		return stacks;
	}
}
