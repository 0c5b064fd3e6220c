package com.obretix.streamingdrops.service;

import java.util.Timer;

public class AsyncService {

	private Timer timer;
	private Service service;

	public AsyncService(Service service) {
		this.service = service;
		this.timer = new Timer();
	}

	/**
	 * The interval setting is in minutes. Both tasks start immediately and share one timer thread.
	 */
	public void start() {
		// Start runnable for server sided checks
		this.timer.scheduleAtFixedRate(new ServiceRunner(service), 0L,
				service.getSettings().getInterval() * 60000);
		this.timer.scheduleAtFixedRate(new CurrentTimer(service), 0L, 60000L);
	}

	public void stop() {
		// A cancelled Timer cannot schedule again.
		this.timer.cancel();
	}
}
