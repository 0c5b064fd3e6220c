package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.bot.StreamingDropsBot;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Replaces the twitch bots by one new bot per configured streamer.
 */
public class AsyncTwitchConnection extends TimerTask {
	private Service service;
	
	public AsyncTwitchConnection(Service service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		if (service.getStreamingdropsBotList() != null) {
			for (StreamingDropsBot bot : service.getStreamingdropsBotList())
				bot.disconnect();
		}
		
		// A bot that cannot be built (e.g. no oAuth set) is left out; an exception here would end
		// the reload's timer.
		List<StreamingDropsBot> list = new ArrayList<>();
		for (String streamer : service.getSettings().getStreamers()) {
			try {
				list.add(new StreamingDropsBot(service, streamer));
			} catch (Exception e) {
				service.debugMessage("Twitch bot for " + streamer + ": " + e);
			}
		}
		service.setStreamingdropsBotList(list);
	}
}
