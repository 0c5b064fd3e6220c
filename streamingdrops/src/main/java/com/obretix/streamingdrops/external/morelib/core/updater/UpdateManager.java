/*
 * Creates the shared Update and schedules an UpdateChecker on a Timer, which runs it at once and
 * then repeats.
 */
package com.obretix.streamingdrops.external.morelib.core.updater;

import java.util.Timer;

public class UpdateManager {

	private Update update;
	private Timer timer;
	
	public UpdateManager(String currentVersion, String pluginID) {
		update = new Update(currentVersion, pluginID);
		timer = new Timer();
		checkForUpdate();
	}
	
	public void checkForUpdate() {
		// 60*1000*60 = 3,600,000 ms, one hour; each call adds another repeating task.
		timer.schedule(new UpdateChecker(update), 0, 60*1000*60);  
	}
	
	public Update getUpdate() {
		return update;
	}
	
}
