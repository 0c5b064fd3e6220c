// Stand-in for the Spigot API's org.bukkit.plugin.Plugin; not the real API.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;

public interface Plugin extends TabExecutor {
	PluginDescriptionFile getDescription();

	Logger getLogger();

	String getName();

	Server getServer();

	void onEnable();

	void onDisable();
}
