/*
 * Relays a chat message to Twitch for the streamer named in args[0], through the bot the service
 * holds for that streamer, but only when that streamer's register entry is active. Otherwise it
 * tells the streamer in game that the key is not yet active. Any exception is reported only as a
 * debug message.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.bot.StreamingDropsBot;

import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AsyncTwitchChatMessage extends TimerTask {
	private Service service;
	private String[] args;
	
	public AsyncTwitchChatMessage(Service service, String[] args) {
		this.service = service;
		this.args = args;
	}
	
	@Override
	public void run() {
		try {
			if (args.length > 0) {
				if (service.getTwitchRegisterService().getStreamerRegister(args[0]).isActive()) {
					service.debugMessage("SendTwitch - streamer key active!");

					StreamingDropsBot bot = service.getStreamingDropsBot(args[0]);
					if (bot != null) {
						bot.sendTwitchMessage(args);
					} else {
						service.debugMessage("bot not found - null");
					}
				} else {
					service.debugMessage("SendTwitch - streamer key activation is missing!");
					sendMessageToStreamer(args[0]);
				}
			}
		} catch (Exception e) {
			service.debugMessage("SendTwitch Error: " + e.getMessage());
		}
	}
	
	/**
	 * The lowercased Twitch name maps to a player UUID, and that UUID maps to a Minecraft name.
	 * Nothing is sent if that player is not online.
	 */
	private void sendMessageToStreamer(String streamer) {
		Player p = Bukkit.getServer().getPlayer(service.getUser().getMinecraftname(
				service.getOfflineSupport().get(streamer.toLowerCase())));
		
		if (p != null) {
			service.sendMineDownMessage(p, service.getMessages().getStreamerKeyNotSet()
					.replace(DefaultValue.twitchStreamerKey, service.getTwitchRegisterService().getStreamerRegister(args[0]).getKey()));
		}
	}
}
