// Stand-in for the Spigot API's org.bukkit.command.TabCompleter; not the real API.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
