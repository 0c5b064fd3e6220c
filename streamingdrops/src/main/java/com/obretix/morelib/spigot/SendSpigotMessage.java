/*
 * Fills PlaceholderAPI placeholders for the player looked up by name, translates '&' colour codes,
 * then sends the text to the console when the player has no UUID or isn't online, otherwise to the
 * player as MineDown-parsed components.
 */
package com.obretix.morelib.spigot;

import com.obretix.morelib.core.CorePlayer;
import de.themoep.minedown.MineDown;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class SendSpigotMessage {

    public static void send(CorePlayer corePlayer, String message) {

        // Lookup is by name, so this is null when no online player has that name.
        Player player = Bukkit.getPlayer(corePlayer.getName());
        String convertedMessage = message;

        // convert message and translate colors
        convertedMessage = PlaceholderAPI.setPlaceholders(player, convertedMessage);
        // Runs after placeholder filling so '&' codes inside placeholder values are translated
        // too.
        convertedMessage = ChatColor.translateAlternateColorCodes('&', convertedMessage);

        // Send message
        if (corePlayer.getUuid() == null || player == null) {
            // Console message
            Bukkit.getConsoleSender().sendMessage(convertedMessage);
        } else {
            // Player message
            player.spigot().sendMessage(MineDown.parse(convertedMessage));
        }
    }
}
