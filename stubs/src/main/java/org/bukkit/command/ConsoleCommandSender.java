// Stand-in for the Spigot API's org.bukkit.command.ConsoleCommandSender; not the real API.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
