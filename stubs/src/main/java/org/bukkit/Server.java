// Stand-in for the Spigot API's org.bukkit.Server; not the real API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Player getPlayer(String name);

	Player getPlayer(UUID id);

	OfflinePlayer getOfflinePlayer(UUID id);

	Collection<? extends Player> getOnlinePlayers();

	ConsoleCommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	String getBukkitVersion();

	Spigot spigot();

	class Spigot {
		/**
		 * Here this calls the varargs overload; in Spigot each overload throws separately.
		 */
		public void broadcast(BaseComponent component) {
			broadcast(new BaseComponent[] {component});
		}

		public void broadcast(BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
