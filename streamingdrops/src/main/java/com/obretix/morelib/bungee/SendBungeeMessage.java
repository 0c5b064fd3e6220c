/*
 * Sends a chat message to the proxy player found by the CorePlayer's name, translating legacy '&'
 * color codes first and then parsing the result as MineDown into chat components.
 */
package com.obretix.morelib.bungee;

import com.obretix.morelib.core.CorePlayer;
import de.themoep.minedown.MineDown;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import net.md_5.bungee.api.ChatColor;

public class SendBungeeMessage {

    public static void send(CorePlayer corePlayer, String message) {

        ProxiedPlayer player = ProxyServer.getInstance().getPlayer(corePlayer.getName());
        String convertedMessage = message;

        convertedMessage = ChatColor.translateAlternateColorCodes('&', convertedMessage); // legacy '&' color codes
        player.sendMessage(MineDown.parse(convertedMessage));
    }
}
