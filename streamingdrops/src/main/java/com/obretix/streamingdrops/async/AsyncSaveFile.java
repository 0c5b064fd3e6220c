/*
 * Writes a Bukkit FileConfiguration to its stored path when run as a TimerTask; an IOException is
 * printed to standard output and not rethrown.
 */
package com.obretix.streamingdrops.async;

import java.io.IOException;
import java.util.TimerTask;

import org.bukkit.configuration.file.FileConfiguration;

public class AsyncSaveFile extends TimerTask {
	private FileConfiguration ymlFile;
	private String path;
	
	public AsyncSaveFile(FileConfiguration ymlFile, String path) {
		this.ymlFile = ymlFile;
		this.path = path;
	}
	
	@Override
	public void run() {
		try {
			// save file
			ymlFile.save(this.path);
		}catch (IOException e) {
            System.out.println(e);
        }
	}
}
