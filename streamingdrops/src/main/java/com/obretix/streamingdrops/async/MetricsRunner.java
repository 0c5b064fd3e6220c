/*
 * Runnable whose run only calls useMetricsAsService on the service passed to its constructor.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.service.Service;

public class MetricsRunner implements Runnable {
	private Service service;

	public MetricsRunner(Service service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.useMetricsAsService();
	}
}
