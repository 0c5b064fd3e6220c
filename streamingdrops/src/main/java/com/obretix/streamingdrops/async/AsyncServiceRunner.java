package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.service.ServiceRunner;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.List;

/**
 * The drop runs the commands start: for the given streamers, optionally with the Twitch users to
 * draw from or with a fixed number of viewers to pick.
 */
public class AsyncServiceRunner extends ServiceRunner {
	private Service service;
	private List<String> streamers;
	private List<String> twitchUsers;
	private Integer userToPick;

	public AsyncServiceRunner(Service service, List<String> streamers) {
		super(service, streamers);
	}

	/**
	 * The Twitch users replace the viewers of the streamers.
	 */
	public AsyncServiceRunner(Service service, List<String> streamers, List<String> twitchUsers) {
		super(service, streamers);
		this.service = service;
		this.streamers = streamers;
		this.twitchUsers = twitchUsers;
	}

	public AsyncServiceRunner(Service service, List<String> streamers, int userToPick) {
		super(service, streamers);
		this.service = service;
		this.streamers = streamers;
		this.userToPick = userToPick;
	}

	@Override
	public void run() {
		if (twitchUsers != null) {
			DropService.GenerateDrops(service, service.getSettings(), service.getTwitchService().getAllViewer(streamers, twitchUsers));
		} else if (userToPick != null) {
			for (ViewerList viewer : service.getTwitchService().getAllViewer(streamers))
				if (!viewer.getStreamer().equals(DefaultValue.globalTwitchBroadcaster))
					DropService.SendDropToUser(service, viewer, userToPick);
		} else {
			super.run();
		}
	}
}
