// Stand-in for the Spigot API's org.bukkit.plugin.java.JavaPlugin; not the real API.
// As in Spigot, description, logger and server are set before the subclass constructor body runs
// (the stand-in server provides them through standin.server.PluginSetup while it constructs the plug-in).
package org.bukkit.plugin.java;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import standin.server.PluginSetup;

public abstract class JavaPlugin implements Plugin {
	private final Server server;
	private final PluginDescriptionFile description;
	private final Logger logger;

	public JavaPlugin() {
		PluginSetup setup = PluginSetup.CURRENT.get();
		if (setup == null) {
			throw new IllegalStateException("JavaPlugin requires to be created by the (stand-in) server");
		}
		this.server = setup.server();
		this.description = setup.description();
		this.logger = setup.logger();
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	@Override
	public final Server getServer() {
		return server;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}
}
