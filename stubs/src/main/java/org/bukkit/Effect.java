// Stand-in for the Bukkit API's Effect: visual effects a world can play at a location.
package org.bukkit;

public enum Effect {
	MOBSPAWNER_FLAMES(0), ENDER_SIGNAL(0), SMOKE(4);

	private final int data;

	Effect(int data) {
		this.data = data;
	}

	/** The data this effect is played with when none is chosen. */
	public int getData() {
		return data;
	}

	public static Effect getByName(String name) {
		for (Effect e : values()) {
			if (e.name().equalsIgnoreCase(name)) {
				return e;
			}
		}
		return null;
	}
}
