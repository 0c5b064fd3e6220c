// Stand-in for the Spigot API's org.bukkit.OfflinePlayer; not the real API.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	UUID getUniqueId();

	String getName();

	boolean isOnline();

	boolean isBanned();
}
