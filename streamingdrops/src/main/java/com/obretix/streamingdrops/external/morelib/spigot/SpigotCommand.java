/*
 * Runs a command through Bukkit's dispatcher as a given sender or as the console.
 */
package com.obretix.streamingdrops.external.morelib.spigot;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class SpigotCommand {

	public static void execute(String command, Object sender) {
		// sender must be a CommandSender, since it is cast.
		Bukkit.dispatchCommand((CommandSender) sender, command);
	}

	public static void execute(String command) {
		execute(command, Bukkit.getConsoleSender());
	}

}
