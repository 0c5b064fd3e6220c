/*
 * Runs as a timer task that lists, for one command sender, the viewers of each requested streamer.
 * It sends a loading message and then fetches all viewer lists in a single call. It skips the
 * global broadcaster entry and prints a header per streamer. The streamer's viewers follow in
 * sorted order, marked in red when the follow check against that streamer fails.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class AsyncShowViewers extends TimerTask {

	private Service service;
	private List<String> streamers;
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
		sender.sendMessage(service.getMessages().getLoading());

		// Get all viewer
		List<ViewerList> viewerLists = service.getTwitchService().getAllViewer(streamers);

		for (ViewerList viewer : viewerLists) {
			service.debugMessage("Show users for: " + viewer.getStreamer() + " | " + viewer.getViewer().size());
			// Compared ignoring case, so the global broadcaster entry is left out whatever its
			// casing.
			if (viewer.getStreamer().equalsIgnoreCase(DefaultValue.globalTwitchBroadcaster)) {
				continue;
			}

			sender.sendMessage("--------------------------");
			sender.sendMessage(ChatColor.GOLD + viewer.getStreamer());
			sender.sendMessage("--------------------------");
			sender.sendMessage("");
			List<String> sortedList = viewer.getViewer();
			// Natural String order is case-sensitive, so names starting in uppercase come before
			// lowercase ones.
			Collections.sort(sortedList);
			service.debugMessage("Found sorted: " + sortedList.size());

			for (String viewerName : sortedList) {
				if (service.getTwitchService().isFollowing(viewer.getStreamer(), viewerName)) {
					sender.sendMessage(viewerName);
				} else {
					sender.sendMessage(viewerName + ChatColor.RED + " not following");
				}
			}
		}
	}
}
