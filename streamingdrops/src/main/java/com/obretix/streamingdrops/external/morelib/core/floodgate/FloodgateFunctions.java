/*
 * Reports whether a UUID belongs to a Floodgate player, and gives false whenever no plugin named
 * "floodgate" is loaded.
 */
package com.obretix.streamingdrops.external.morelib.core.floodgate;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.geysermc.floodgate.api.FloodgateApi;

public class FloodgateFunctions {

	private boolean isInstalled;
	private FloodgateApi floodgateApi;
	
	public FloodgateFunctions() {
		floodgateApi = FloodgateApi.getInstance();
		// Checked once; a plugin loaded later is not seen.
		isInstalled = Bukkit.getPluginManager().getPlugin("floodgate") != null;
	}
	
	public boolean isFloodgateUser(UUID uuid) {
		if(!isInstalled) return false;
		return floodgateApi.getPlayer(uuid) != null;
	}
	
	
	
}
