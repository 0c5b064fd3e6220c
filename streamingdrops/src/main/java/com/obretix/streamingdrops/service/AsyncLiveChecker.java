/*
 * Rebuilds the service's shared set of live streamer UUIDs from the users section of the user YAML
 * on each timer run, and broadcasts the configured message for streamers who just went live. The
 * previous set is copied, the shared set is cleared, then each UUID whose linked channel passes
 * isStreamerLive is added back.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;

import java.io.File;
import java.util.HashSet;
import java.util.TimerTask;

import org.bukkit.configuration.file.FileConfiguration;

public class AsyncLiveChecker extends TimerTask {

	private Service service;

	private HashSet<String> tempCurrentLive;

	public AsyncLiveChecker(Service service) {
		this.service = service;
	}

	@Override
	public void run() {
		fillList();
	}

	private void fillList() {
		File file = new File(DefaultValue.userPath);
		if (file.exists()) {
			FileConfiguration yml = service.getUser().getYml();

			if (!yml.saveToString().isEmpty()) {
				// The copy of the previous run's set lets a streamer still live from that run be
				// re-added without a second broadcast.
				this.tempCurrentLive = new HashSet<String>(service.getCurrentLive());
				this.service.getCurrentLive().clear();
				for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
					if (isStreamerLive(this.service.getUser().getTwitchchannel(uuid))) {
						this.service.getCurrentLive().add(uuid);
						if (!service.getMessages().getStreamerLiveBroadcast().isEmpty()
								&& !this.tempCurrentLive.contains(uuid)) {
							service.sendBroadcastMessage(service.getMessages().getStreamerLiveBroadcast().replace(
									DefaultValue.placeholderStreamer, this.service.getUser().getTwitchchannel(uuid)));

						}
					}
				}
			}
		}
	}

	private boolean isStreamerLive(String twitchname) {
		// The match ignores case, and Twitch is asked about online status only for channels in the
		// configured streamer list.
		if (this.service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)) {
			if (this.service.getTwitchService().isOnline(twitchname)) {
				return true;
			}
		}
		return false;
	}

}
