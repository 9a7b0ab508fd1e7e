// Stand-in for the Bukkit API's Material: the numeric item ids that the shipped config.yml uses.
package org.bukkit;

public enum Material {
	AIR(0), APPLE(260), DIAMOND(264), STICK(280), GOLDEN_APPLE(322), EMERALD(388);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}
}
