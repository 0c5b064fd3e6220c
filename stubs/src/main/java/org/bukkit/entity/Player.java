// Stand-in for the Spigot API's org.bukkit.entity.Player; not the real API.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender, OfflinePlayer {
	@Override
	String getName();

	World getWorld();

	PlayerInventory getInventory();

	void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

	@Override
	Spigot spigot();

	/**
	 * This extends CommandSender.Spigot directly, whereas in Spigot it extends Entity.Spigot.
	 */
	class Spigot extends CommandSender.Spigot {
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
