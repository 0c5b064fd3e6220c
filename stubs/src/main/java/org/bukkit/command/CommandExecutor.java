// Stand-in for the Spigot API's org.bukkit.command.CommandExecutor; not the real API.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
