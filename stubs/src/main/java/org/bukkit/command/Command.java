// Stand-in for the Spigot API's org.bukkit.command.Command; not the real API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private final String name;
	private final String usageMessage;
	private final List<String> aliases;
	private final String permission;

	/**
	 * Spigot's constructor takes a description instead; its permission comes from setPermission.
	 */
	protected Command(String name, String usageMessage, List<String> aliases, String permission) {
		this.name = name;
		this.usageMessage = usageMessage == null ? "/" + name : usageMessage;
		this.aliases = new ArrayList<>(aliases);
		this.permission = permission;
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usageMessage;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public String getPermission() {
		return permission;
	}
}
