/*
 * Runs as a timer task that relays a chat command to Twitch through the bot registered for the
 * streamer key in the first argument. The whole argument array, key included, is handed to that
 * bot.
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
			// With an empty array there is no streamer key, so nothing is sent and nothing is
			// logged.
			if (args.length > 0) {
				service.debugMessage("SendTwitch - streamer key active!");
				StreamingDropsBot bot = service.getStreamingDropsBot(args[0]);
				if (bot != null) {
					bot.sendTwitchMessage(args);
				} else {
					service.debugMessage("bot not found - null");
				}
			}

		} catch (Exception ex) {
			// Catching here keeps an exception from ending the Timer thread, since an uncaught one
			// would stop it. Failures only reach the debug log.
			service.debugMessage("SendTwitch Error: " + ex.getMessage());
		}

	}

	@SuppressWarnings("unused")
	private void sendMessageToStreamer(String streamer) {
		Player p = Bukkit.getServer().getPlayer(
				service.getUser().getMinecraftname(service.getOfflineSupport().get(streamer.toLowerCase())));

		if (p != null) {
			service.sendMineDownMessage(p,
					service.getMessages().getStreamerKeyNotSet().replace(DefaultValue.twitchStreamerKey,
							service.getTwitchRegisterService().getStreamerRegister(args[0]).getKey()));
		}
	}
}
