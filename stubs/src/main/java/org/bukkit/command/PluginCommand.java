// Stand-in for the Spigot API's org.bukkit.command.PluginCommand (a command from plugin.yml); not the real API.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;

	public PluginCommand(String name, String usageMessage, List<String> aliases, String permission, Plugin owner) {
		super(name, usageMessage, aliases, permission);
		this.owningPlugin = owner;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}
}
