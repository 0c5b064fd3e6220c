// Stand-in for the Spigot API's org.bukkit.event.Event; not the real API.
package org.bukkit.event;

public abstract class Event {
}
