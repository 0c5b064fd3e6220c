/*
 * Runs as a timer task that reports which streamers a player is currently watching. It fetches
 * viewer lists for all configured streamers and resolves the player's linked Twitch channel. It
 * then sends one message for each streamer whose viewers include that channel, or a single
 * not-found message.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.List;
import java.util.TimerTask;

import org.bukkit.command.CommandSender;

public class TwitchConnectionCheck extends TimerTask {
	private Service service;
	private CommandSender player;
	private String playername;

	public TwitchConnectionCheck(Service service, CommandSender player, String playername) {
		this.service = service;
		this.player = player;
		this.playername = playername;
	}

	@Override
	public void run() {
		// Fetched before the channel lookup, so this call happens even for a player with no link.
		List<ViewerList> allViewer = service.getTwitchService().getAllViewer(service.getStreamerList());
		String twitchChannel = "";

		try {
			// A NullPointerException anywhere in this lookup counts as no linked channel, so the
			// not-found message is sent and the task ends.
			twitchChannel = service.getMcTwitchMapper().get(playername.toLowerCase()).getTwitch();
		} catch (NullPointerException npe) {
			player.sendMessage(service.getMessages().getTwitchCheckNotFound().replace(DefaultValue.placeholderPlayer,
					playername));
			return;
		}

		boolean found = false;

		for (ViewerList vList : allViewer) {
			// Skip global streamer
			if (vList.getStreamer().equals(DefaultValue.globalTwitchBroadcaster)) {
				continue;
			}

			// Check Viewer for streamer
			if (vList.getViewer().stream().anyMatch(twitchChannel::equalsIgnoreCase)) {
				// Matching ignores case, and a channel found under three streamers produces three
				// messages.
				player.sendMessage(service.getMessages().getTwitchCheck()
						.replace(DefaultValue.placeholderPlayer, playername)
						.replace(DefaultValue.placeholderStreamer, vList.getStreamer()));
				found = true;
			}
		}

		if (!found) {
			player.sendMessage(service.getMessages().getTwitchCheckNotFound().replace(DefaultValue.placeholderPlayer,
					playername));
		}
	}
}
