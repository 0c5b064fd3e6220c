// Stand-in for the Spigot API's org.bukkit.command.CommandSender; not the real API.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);

	String getName();

	Spigot spigot();

	class Spigot {
		/**
		 * Delegates to varargs; Spigot's overloads each throw separately.
		 */
		public void sendMessage(BaseComponent component) {
			sendMessage(new BaseComponent[] {component});
		}

		public void sendMessage(BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
