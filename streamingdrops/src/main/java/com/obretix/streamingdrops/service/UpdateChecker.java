/*
 * Asks the Spigot update API for the newest published version of a resource and compares it with
 * the running version. A failed request or an empty reply yields an empty string, which never
 * reports an update.
 */
package com.obretix.streamingdrops.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.plugin.Plugin;

public class UpdateChecker {

	private Plugin plugin;
	private int resourceId;

	public UpdateChecker(Plugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	private String getVersion() {
		try (InputStream inputStream = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceId).openStream(); Scanner scanner = new Scanner(inputStream)) {
			if (scanner.hasNext()) {
				return scanner.next();
			}
		} catch (IOException exception) {
			plugin.getLogger().info("Cannot look for updates: " + exception.getMessage());
		}
		return "";
	}

	public boolean isNewVersion(String currentVersion) {
		String version = this.getVersion();
		if (version != "") {
			// Any mismatch ignoring case counts, so an older remote version also reports true.
			return !currentVersion.equalsIgnoreCase(version);
		} else {
			return false;
		}
	}

}
