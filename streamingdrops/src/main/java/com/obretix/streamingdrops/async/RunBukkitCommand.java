/*
 * Runs a configured command string from the console. The string is split into separate commands on
 * the splitter placeholder. Each command has pipes removed, its streamer, player and
 * streamer-as-name placeholders filled, colour codes translated and PlaceholderAPI placeholders
 * resolved for the named player, then is dispatched.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class RunBukkitCommand implements Runnable{
	private Service service;
	private String command = "";
	private String streamer = "";
	/**
	 * Stays empty unless the four-argument constructor is used, in which case the player
	 * placeholder is replaced with nothing.
	 */
	private String playername = "";

	public RunBukkitCommand(Service service, String command, String streamer) {
		this.service = service;
		this.command = command;
		this.streamer = streamer;
	}
	
	public RunBukkitCommand(Service service, String command, String streamer, String playername) {
		this.service = service;
		this.command = command;
		this.streamer = streamer;
		this.playername = playername;
	}
	
	@Override
	public void run() {
		// Pattern.quote makes split treat the splitter literally, so regex characters in it cannot
		// change the split.
		String[] commands = command.split(Pattern.quote(DefaultValue.placeholderCommandSplitter));
		for(String singleCommand : commands) {
			String myCommand = ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, singleCommand.replace("|", "")
				.replace(DefaultValue.placeholderStreamer, streamer)
				.replace(DefaultValue.placeholderPlayer, playername).replace(DefaultValue.placeholderStreamerAsName,
					service.getPlayerName(streamer.toLowerCase())).trim());
			
			myCommand = PlaceholderAPI.setPlaceholders(Bukkit.getPlayer(playername), myCommand);
			
			//exec
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), myCommand);
		}
	}
}
