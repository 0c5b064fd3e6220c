package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodic task that rebuilds the set of live streamers and announces each streamer only once per
 * live session.
 */
public class AsyncLiveChecker extends TimerTask {
	private Timer timer;
	private Service service;
	
	public AsyncLiveChecker(Service service) {
		this.service = service;
		// A separate timer lets the Discord post run on its own thread, so this check does not
		// wait for it.
		this.timer = new Timer();
	}
	
	@Override
	public void run() {
		fillList();
		removeLiveMessageSend();
	}
	
	private void fillList() {
		if(service == null) service.debugMessage("Service null");
		if(service.getCurrentLive() == null) service.debugMessage("HasSet null");
		// The live set is rebuilt from scratch on every run, and all names in it are lowercase.
		service.getCurrentLive().clear();

		try {
			// check all streamer
			for (String twitch : service.getStreamerList()) {
				if (service.getTwitchService().isOnline(twitch)) {
					service.getCurrentLive().add(twitch.toLowerCase());
					// A name stays in the sent set while the streamer is live, so later runs skip
					// it. It is recorded once the announcement went out, so a streamer who joins the
					// server later is announced then.
					if (!service.getStreamersLiveMessageSend().contains(twitch.toLowerCase())
							&& sendMessageOrCommand(twitch.toLowerCase())) {
						service.getStreamersLiveMessageSend().add(twitch.toLowerCase());
					}
				}
			}
		}catch (Exception e) {
			// An exception ends the loop, so streamers after the failing one are not marked live
			// in this run.
			e.printStackTrace();
		}
	}
	
	/**
	 * Names that are no longer live are dropped here, so the next time they go live they are
	 * announced again.
	 */
	private void removeLiveMessageSend() {
		if (service.getStreamersLiveMessageSend() == null) return;
		// remove names -> send message again if user is live
		List<String> namesToRemove = new ArrayList<>();
		// Names are collected first and removed afterwards, because removing them during this
		// for-each would break the iteration.
		for (String s : service.getStreamersLiveMessageSend()) {
			if (!service.getCurrentLive().contains(s.toLowerCase())) namesToRemove.add(s);
		}

		service.getStreamersLiveMessageSend().removeAll(namesToRemove);
	}
	
	/**
	 * @return whether the streamer was announced
	 */
	private boolean sendMessageOrCommand(String twitch) {
		// Twitch is queried again here. The streamer must also be on the server under the same
		// name, or nothing is sent.
		if (checkOnline(twitch.toLowerCase())) {
			timer.schedule(new DiscordWebhookSender(service, twitch), 0);

			// A single space as the broadcast text turns off the chat or command announcement. The
			// webhook is already scheduled by then.
			if(service.getMessages().getStreamerLiveBroadcast().equals(" ")) return true;
			
			// Text starting with the command marker runs as a command with the marker removed. Any
			// other text is broadcast with the streamer placeholder filled in.
			if(service.getMessages().getStreamerLiveBroadcast().startsWith(DefaultValue.commandAnnouncement)) {
				service.executeCommand(service.getMessages().getStreamerLiveBroadcast()
						.replace(DefaultValue.commandAnnouncement, ""), twitch);
			}else {
				service.sendBroadcastMessage(service.getMessages().getStreamerLiveBroadcast()
						.replace(DefaultValue.placeholderStreamer, twitch));
			}
			return true;
		}
		return false;
	}
	
	/**
     * Checks whether a streamer is live on twitch and on the minecraft server
     *
     * @param streamer The Name of the streamer
     *
     * @return boolean true if the streamer is live and on the server
    */
	private boolean checkOnline(String streamer) {
        // check if the streamer is live on twitch
        if(!service.getTwitchService().isOnline(streamer)) {
        	service.debugMessage(String.format("Streamer %1s is not live on twitch", streamer));
        	return false;
        }
        
        // check if the streamer is on the minecraft server
        if(!DropService.IsPlayerOnline(this.service , streamer, streamer)) {
        	service.debugMessage(String.format("Streamer %1s is not on the minecraft server", streamer));
        	return false;
        }

        service.debugMessage(String.format("Streamer %1s is online and live.", streamer));
        return true;
    }
}
