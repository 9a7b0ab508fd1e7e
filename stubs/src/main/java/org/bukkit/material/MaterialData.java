// Stand-in for the Bukkit API's MaterialData: the data value of an item, e.g. 1 in 322:1.
package org.bukkit.material;

public class MaterialData {
	private final byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
