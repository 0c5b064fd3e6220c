/*
 * Static permission and online checks that look up a CorePlayer on the running Bukkit server; a
 * player with no UUID counts as both permitted and online.
 */
package com.obretix.morelib.spigot;

import com.obretix.morelib.core.CorePlayer;

import org.bukkit.Bukkit;

public class SpigotFunctions {
	public static boolean hasPermission(CorePlayer player, String permission) {
		return player.getUuid() == null ? true : Bukkit.getPlayer(player.getUuid()).hasPermission(permission);
	}

	public static boolean isPlayerOnline(CorePlayer player) {
		// Bukkit.getPlayer returns null for players that are not online
		return player.getUuid() == null ? true
				: Bukkit.getPlayer(player.getUuid()) != null && Bukkit.getPlayer(player.getUuid()).isOnline();
	}
}
