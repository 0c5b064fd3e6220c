/*
 * Resolves the Bukkit player, first from the stored sender and otherwise by name lookup. It then
 * expands PlaceholderAPI placeholders, turns '&' codes into colors, and delivers the text to the
 * console or as MineDown-parsed chat components.
 */
package com.obretix.streamingdrops.external.morelib.spigot;

import com.obretix.streamingdrops.external.morelib.core.player.CorePlayer;
import com.obretix.streamingdrops.external.morelib.external.minedown.MineDown;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class SendSpigotMessage {

	public static void send(CorePlayer corePlayer, String message) {
		Player player;
		// A non-null sender is cast to Player, so it must be one.
		if(corePlayer.getSender() != null) player = (Player) corePlayer.getSender();
		else player = Bukkit.getPlayer(corePlayer.getName());	
		String convertedMessage = PlaceholderAPI.setPlaceholders(player, message);
		convertedMessage = ChatColor.translateAlternateColorCodes('&', convertedMessage);
		// A null UUID, or a name with no online match, sends plain text to the console.
		if(corePlayer.getUuid() == null || player == null) Bukkit.getConsoleSender().sendMessage(convertedMessage);
		else player.spigot().sendMessage(MineDown.parse(convertedMessage));
	}
	
	public static void broadcast(String message) {
		String msg = message;
		msg = ChatColor.translateAlternateColorCodes('&', msg);
		// Broadcast has no player context, so no placeholders are expanded.
		Bukkit.spigot().broadcast(MineDown.parse(msg));
	}
	
}
