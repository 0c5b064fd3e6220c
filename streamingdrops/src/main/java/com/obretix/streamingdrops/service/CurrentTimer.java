package com.obretix.streamingdrops.service;

import java.util.TimerTask;

/**
 * Runs once a minute and counts the minutes since the last drop.
 */
public class CurrentTimer extends TimerTask {
	private Service service;

	public CurrentTimer(Service service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.setCurrentTimer(service.getCurrentTimer() + 1);
	}
}
