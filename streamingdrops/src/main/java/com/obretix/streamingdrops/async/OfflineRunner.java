/*
 * Runs follow-ups for one player in order: sends the Twitch link message, hands the player's
 * offline drops to EventService, then lists the currently online streamers if settings allow. The
 * two-argument constructor keeps that listing on, while the three-argument one lets a caller turn
 * it off.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.command.CommandHandling;
import com.obretix.streamingdrops.service.EventService;
import com.obretix.streamingdrops.service.Service;

import java.util.TimerTask;

import org.bukkit.entity.Player;

public class OfflineRunner extends TimerTask {
	private Service service;
	private Player player;
	private boolean showOnlineStreamers;
	
	public OfflineRunner(Service service, Player player) {
		this.service = service;
		this.player = player;
		this.showOnlineStreamers = true;
	}
	
	public OfflineRunner(Service service, Player player, boolean showOnlineStreamers) {
		this.service = service;
		this.player = player;
		this.showOnlineStreamers = showOnlineStreamers;
	}
	
	@Override
	public void run() {
		service.sendTwitchLinkMessage(player);
		EventService.SendOfflineDrops(service, player);
		if(service.getSettings().getSendStreamerOnline() && showOnlineStreamers) 
			CommandHandling.ShowCurrentOnlineStreamers(service, player, true);
	}
}
