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
	 * The interval setting is in minutes. Both tasks start immediately and share one timer thread;
	 * the minute count is scheduled first, so when both are due the drop's reset to 0 comes last.
	 */
	public void start() {
		this.timer.scheduleAtFixedRate(new CurrentTimer(service), 0L, 60000L);
		// Start runnable for server sided checks
		this.timer.scheduleAtFixedRate(new ServiceRunner(service), 0L,
				service.getSettings().getInterval() * 60000);
	}

	public void stop() {
		// A cancelled Timer cannot schedule again.
		this.timer.cancel();
	}
}
