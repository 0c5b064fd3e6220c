/*
 * TimerTask that fetches the latest version string for a plugin ID from the SpigotMC update
 * endpoint. It compares that string with the current version and writes the outcome into the
 * shared Update.
 */
package com.obretix.streamingdrops.external.morelib.core.updater;

import java.net.URL;
import java.util.Scanner;
import java.util.TimerTask;

public class UpdateChecker extends TimerTask {
	
	private Update update;
	private String url = "https://api.spigotmc.org/legacy/update.php?resource=";

	public UpdateChecker(Update update) {
		this.update = update;
		// The plugin ID is appended once, here.
		url += update.getPluginID();
	}

	public void run() {
		updateCheck();
	}

	public void updateCheck() {
		try (Scanner scanner = new Scanner(new URL(url).openStream())) {
			String strLine;

			// Takes only the first whitespace-delimited token of the response.
			strLine = scanner.next();

			if (isNewVersion(update.getOldVersion(), strLine)) {
				update.setHasUpdate(true);
				update.setNewVersion(strLine);
			} else {
				update.setHasUpdate(false);
				// With no newer release, newVersion mirrors the current one.
				update.setNewVersion(update.getOldVersion());
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Compares dot-separated numbers left to right. For example, "1.2.3" against "1.10" is true
	 * because 2 < 10. When the common prefix is equal, the longer string wins, so "1.2" against
	 * "1.2.1" is true. A non-numeric segment yields false.
	 */
	private static boolean isNewVersion(String currentVersion, String newVersion) {
		// Two identical blank strings count as no update.
		if ((currentVersion.trim().isEmpty() || newVersion.trim().isEmpty()) && currentVersion.equals(newVersion)) {
			return false;
		}
		String[] ver1 = currentVersion.trim().split("[.]");
		String[] ver2 = newVersion.trim().split("[.]");
		if (ver1.length <= 0 || ver2.length <= 0) {
			return false;
		}
		int smallerSize = (ver1.length < ver2.length) ? ver1.length : ver2.length;
		for (int i = 0; i < smallerSize; i++) {
			try {
				if (Integer.parseInt(ver1[i]) != Integer.parseInt(ver2[i])) {
					return (Integer.parseInt(ver1[i]) < Integer.parseInt(ver2[i]));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return (ver1.length < ver2.length);
	}

}
