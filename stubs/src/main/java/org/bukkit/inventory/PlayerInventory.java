// Stand-in for the Spigot API's org.bukkit.inventory.PlayerInventory; not the real API.
package org.bukkit.inventory;

public interface PlayerInventory {
	/** The first empty slot, or -1 when the inventory is full. */
	int firstEmpty();
}
