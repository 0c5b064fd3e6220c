/*
 * Bukkit-backed implementations of the CorePlayer queries. A null UUID stands for the console,
 * which gets permission true, online true and world name "".
 */
package com.obretix.streamingdrops.external.morelib.spigot;

import com.obretix.streamingdrops.external.morelib.core.player.CorePlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SpigotFunctions {

	public static boolean hasPermission(CorePlayer player, String permission) {
		// A stored sender takes priority and is cast to Player.
		if(player.getSender() != null) return ((Player) player.getSender()).hasPermission(permission);
		// The UUID lookup needs the player to be online, since getPlayer yields null otherwise.
		return (player.getUuid() == null) ? true : Bukkit.getPlayer(player.getUuid()).hasPermission(permission);
	}
	
	public static boolean isPlayerOnline(CorePlayer corePlayer) {
		if(corePlayer.getUuid() == null) return true;
		// getPlayer returns null for players that are not online
		Player player = Bukkit.getPlayer(corePlayer.getUuid());
		return player != null && player.isOnline();
	}
	
	public static String getWorldName(CorePlayer corePlayer) {
		// Requires an online player for a non-null UUID.
		return (corePlayer.getUuid() == null) ? "" : Bukkit.getPlayer(corePlayer.getUuid()).getWorld().getName();
	}
	
	public static boolean hasInventorySpace(CorePlayer corePlayer) {
		// firstEmpty gives -1 when every slot is filled. There is no null-UUID branch, so this
		// needs an online player's UUID.
		return Bukkit.getPlayer(corePlayer.getUuid()).getInventory().firstEmpty() != -1;
	}

}
