/*
 * Checks a permission on the online Bukkit player found by the CorePlayer's name.
 */
package com.obretix.morelib.spigot;

import com.obretix.morelib.core.CorePlayer;

import org.bukkit.Bukkit;

public class SpigotPermissionCheck {

    public static boolean hasPermission(CorePlayer player, String permission) {
        return Bukkit.getPlayer(player.getName()).hasPermission(permission);
    }
}
