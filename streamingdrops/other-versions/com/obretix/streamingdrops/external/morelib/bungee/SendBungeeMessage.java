/*
 * Sends a chat message to one player on a BungeeCord proxy, translating '&' colour codes first and
 * then parsing the result as MineDown text.
 */
package com.obretix.streamingdrops.external.morelib.bungee;

import com.obretix.streamingdrops.external.morelib.core.player.CorePlayer;
import com.obretix.streamingdrops.external.morelib.external.minedown.MineDown;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import net.md_5.bungee.api.ChatColor;

public class SendBungeeMessage {
	public static void send(CorePlayer corePlayer, String message) {
		ProxiedPlayer player;

		if (corePlayer.getSender() != null) {
			player = (ProxiedPlayer) corePlayer.getSender();
		} else {
			// Without a stored sender, the player is looked up by name among those connected to
			// the proxy.
			player = ProxyServer.getInstance().getPlayer(corePlayer.getName());
		}

		String convertedMessage = message;

		convertedMessage = (ChatColor.translateAlternateColorCodes('&', convertedMessage));
		
		player.sendMessage(MineDown.parse(convertedMessage));
	}
}
