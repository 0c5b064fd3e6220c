// Stand-in for the Spigot API's org.bukkit.scheduler.BukkitTask; not the real API.
package org.bukkit.scheduler;

public interface BukkitTask {
	int getTaskId();
}
