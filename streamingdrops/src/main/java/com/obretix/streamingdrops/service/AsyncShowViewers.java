/*
 * Sends the command sender a viewer list for each requested streamer, fetched in one call from the
 * Twitch service. Each block is a gold streamer header followed by that streamer's viewers in
 * alphabetical order. Viewers who don't follow the streamer are marked in red.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class AsyncShowViewers extends TimerTask {

	private Service service;

	private List<String> streamers = new ArrayList<String>();

	private CommandSender sender;

	public AsyncShowViewers(Service service, CommandSender sender, List<String> streamers) {
		this.service = service;
		this.streamers = streamers;
		this.sender = sender;
	}

	@Override
	public void run() {
		generateViewerList();
	}

	private void generateViewerList() {
		this.sender.sendMessage(this.service.getMessages().getLoading());
		List<ViewerList> viewerLists = this.service.getTwitchService().getAllViewer(streamers);
		for (ViewerList viewer : viewerLists) {
			// Entries for the global broadcaster account are left out of the output, even if that
			// account was requested.
			if (viewer.getStreamer().equalsIgnoreCase(DefaultValue.globalTwitchBroadcaster)) {
				continue;
			}
			this.sender.sendMessage("--------------------------");
			this.sender.sendMessage(ChatColor.GOLD + viewer.getStreamer());
			this.sender.sendMessage("--------------------------");
			this.sender.sendMessage("");
			List<String> sortedList = viewer.getViewer();

			// This sorts the list returned by getViewer in place rather than a copy.
			Collections.sort(sortedList);
			for (String viewerName : sortedList) {
				// Follow status is checked with one Twitch service call per viewer, so large lists
				// make many calls.
				if (this.service.getTwitchService().isFollowing(viewer.getStreamer(), viewerName)) {
					this.sender.sendMessage(viewerName);
				} else {
					this.sender.sendMessage(viewerName + ChatColor.RED + " not following");
				}
			}
		}

	}

}
