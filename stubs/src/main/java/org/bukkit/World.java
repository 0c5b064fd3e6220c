// Stand-in for the Spigot API's org.bukkit.World; not the real API.
package org.bukkit;

public interface World {
	String getName();
}
