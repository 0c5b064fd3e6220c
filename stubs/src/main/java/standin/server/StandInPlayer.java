// Part of the stand-in server (in place of Spigot's players): a player set up from the console (join, op, perm,
// world, fullinv, ...); what it is sent prints as "[to <name>]", "[title <name>]" or "[actionbar <name>]".
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

final class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID uuid;
	volatile boolean online;
	volatile boolean banned;
	volatile boolean op;
	volatile boolean fullInventory;
	volatile String world = "world";
	final Set<String> permissions = ConcurrentHashMap.newKeySet();

	StandInPlayer(StandInServer server, String name) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean isBanned() {
		return banned;
	}

	@Override
	public boolean hasPermission(String node) {
		// An op passes every node here, whereas in Spigot an op gets only permissions that default
		// to op and loses explicitly negated ones.
		return op || permissions.contains(node.toLowerCase(Locale.ENGLISH));
	}

	@Override
	public World getWorld() {
		String current = world;
		return () -> current;
	}

	@Override
	public PlayerInventory getInventory() {
		return () -> fullInventory ? -1 : 0;
	}

	@Override
	public void sendMessage(String message) {
		if (online) {
			server.print("[to " + name + "]", message);
		}
	}

	@Override
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		if (online) {
			// fadeIn, stay and fadeOut are ignored; only the two texts are printed.
			server.print("[title " + name + "]", (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
		}
	}

	@Override
	public Spigot spigot() {
		return new Spigot() {
			@Override
			public void sendMessage(BaseComponent... components) {
				sendMessage(ChatMessageType.CHAT, components);
			}

			@Override
			public void sendMessage(ChatMessageType position, BaseComponent... components) {
				if (online) {
					server.print((position == ChatMessageType.ACTION_BAR ? "[actionbar " : "[to ") + name + "]", StandInServer.render(components));
				}
			}
		};
	}

	@Override
	public String toString() {
		return "StandInPlayer{name=" + name + "}";
	}
}
