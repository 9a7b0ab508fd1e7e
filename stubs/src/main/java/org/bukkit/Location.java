// Stand-in for the Bukkit API's Location: here only the name of whoever stands there.
package org.bukkit;

public class Location {
	private final String of;

	public Location(String of) {
		this.of = of;
	}

	@Override
	public String toString() {
		return of;
	}
}
