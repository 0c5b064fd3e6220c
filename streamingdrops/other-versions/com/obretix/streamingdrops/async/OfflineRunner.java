/*
 * Runs as a timer task for one player. It sends the Twitch link message, then any offline drops,
 * then optionally the list of online streamers, in that order.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.command.CommandHandling;
import com.obretix.streamingdrops.service.EventService;
import com.obretix.streamingdrops.service.Service;

import java.util.TimerTask;

import org.bukkit.entity.Player;

public class OfflineRunner extends TimerTask {
	private Service service;
	Player player;
	private boolean showOnlineStreamers;

	public OfflineRunner(Service service, Player player) {
		this.service = service;
		this.player = player;
		// The two-argument form asks for online streamers, but run still checks the setting.
		this.showOnlineStreamers = true;
	}

	public OfflineRunner(Service service, Player player, boolean showOnlineStreamers) {
		this.service = service;
		this.player = player;
		this.showOnlineStreamers = showOnlineStreamers;
	}

	@Override
	public void run() {
		// Send Message twitch link
		service.sendTwitchLinkMessage(player);

		EventService.SendOfflineDrops(service, player);

		// Show online streamers
		if (service.getSettings().getSendStreamerOnline() && showOnlineStreamers) {
			// Shown only when the global setting and this task's flag are both true.
			CommandHandling.ShowCurrentOnlineStreamers(service, player, true);
		}
	}
}
