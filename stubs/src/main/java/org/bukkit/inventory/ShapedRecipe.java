// Stand-in for the Bukkit API's ShapedRecipe: a result, a grid shape of letters and what each letter stands for.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
	private final ItemStack result;
	private String[] rows;
	private final Map<Character, Material> ingredients = new HashMap<Character, Material>();

	public ShapedRecipe(ItemStack result) {
		this.result = result.clone();
	}

	public ShapedRecipe shape(String... rows) {
		this.rows = rows.clone();
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
		return this;
	}

	public ItemStack getResult() {
		return result.clone();
	}

	/** Whether a 3x3 grid of item ids, 0 for an empty slot, fills this shape slot for slot. */
	public boolean matches(int[][] grid) {
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				char key = r < rows.length && c < rows[r].length() ? rows[r].charAt(c) : ' ';
				Material wanted = ingredients.get(key);
				if (grid[r][c] != (wanted == null ? 0 : wanted.getId())) {
					return false;
				}
			}
		}
		return true;
	}
}
