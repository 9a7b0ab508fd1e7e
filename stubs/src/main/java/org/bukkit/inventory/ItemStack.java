// Stand-in for the Bukkit API's ItemStack: an amount of one item type and data, with its meta.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * A numeric type id, amount, data value and copied meta.
 */
public class ItemStack {
	private final int type;
	private int amount;
	private final short data;
	private ItemMeta meta;

	public ItemStack(int type, int amount, short data) {
		this.type = type;
		this.amount = amount;
		this.data = data;
	}

	public int getTypeId() {
		return type;
	}

	public MaterialData getData() {
		return new MaterialData((byte) data);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, data);
		copy.setItemMeta(meta);
		return copy;
	}

	@Override
	public String toString() {
		String name = meta != null && meta.hasDisplayName() ? " " + meta.getDisplayName() : "";
		String lore = meta != null && meta.hasLore() ? " " + meta.getLore() : "";
		// Prints as 2 x 322:1 style text, unlike Bukkit's ItemStack{...} form.
		return amount + " x " + type + ":" + data + name + lore;
	}
}
