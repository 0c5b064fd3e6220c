/*
 * Timer task that either runs the general drop asynchronously and resets the service countdown to
 * 0, or, when built with a streamer list, sends drops for only those streamers.
 */
package com.obretix.streamingdrops.service;

import java.util.List;
import java.util.TimerTask;

public class ServiceRunner extends TimerTask {
	private Service service;
	private List<String> streamer;
	
	public ServiceRunner(Service service) {
		this.service = service;
		this.streamer = null;
	}
	
	public ServiceRunner(Service service, List<String> streamer) {
		this.service = service;
		this.streamer = streamer;
	}
	
	@Override
	public void run() {
		if(streamer == null){
			DropService.SendDropsAsync(service);
			service.setCurrentTimer(0);	
		}else{
			DropService.SendDropsService(service, streamer);
		}
	}
}
