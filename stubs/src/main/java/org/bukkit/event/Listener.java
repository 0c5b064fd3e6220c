// Stand-in for the Spigot API's org.bukkit.event.Listener; not the real API.
package org.bukkit.event;

public interface Listener {
}
