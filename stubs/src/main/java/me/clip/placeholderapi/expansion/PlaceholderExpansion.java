// Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion; not the real plug-in.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	public boolean persist() {
		return false;
	}

	public String onRequest(OfflinePlayer player, String params) {
		if (player != null && player.isOnline()) {
			return onPlaceholderRequest(player instanceof Player ? (Player) player : Bukkit.getPlayer(player.getUniqueId()), params);
		}
		return onPlaceholderRequest(null, params);
	}

	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}

	public boolean register() {
		return PlaceholderAPI.register(this);
	}
}
