// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI: replaces %identifier_params%
// through the registered expansions; not the real plug-in.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]*)%");
	private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

	private PlaceholderAPI() {
	}

	public static String setPlaceholders(OfflinePlayer player, String text) {
		if (text == null) {
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuilder result = new StringBuilder();
		while (m.find()) {
			PlaceholderExpansion expansion = EXPANSIONS.get(m.group(1).toLowerCase());
			String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
			m.appendReplacement(result, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(result);
		return result.toString();
	}

	public static String setPlaceholders(Player player, String text) {
		return setPlaceholders((OfflinePlayer) player, text);
	}

	/** Registers an expansion under its identifier; false when one is registered there already. */
	public static boolean register(PlaceholderExpansion expansion) {
		return EXPANSIONS.putIfAbsent(expansion.getIdentifier().toLowerCase(), expansion) == null;
	}

	/** Forgets every expansion (the stand-in server does this when it stops). */
	public static void unregisterAll() {
		EXPANSIONS.clear();
	}
}
