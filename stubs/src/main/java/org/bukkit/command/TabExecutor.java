// Stand-in for the Spigot API's org.bukkit.command.TabExecutor; not the real API.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
