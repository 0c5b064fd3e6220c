// Stand-in for the Spigot API's org.bukkit.event.EventPriority; not the real API.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
