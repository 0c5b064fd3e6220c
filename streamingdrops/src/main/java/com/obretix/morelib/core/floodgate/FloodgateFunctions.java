package com.obretix.morelib.core.floodgate;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.geysermc.floodgate.api.FloodgateApi;

public class FloodgateFunctions {

    private boolean isInstalled;

    private FloodgateApi floodgateApi;

    public FloodgateFunctions() {
        this.floodgateApi = FloodgateApi.getInstance();
        // Checked once here, so a Floodgate plugin loaded after construction is not seen.
        this.isInstalled = Bukkit.getPluginManager().getPlugin("floodgate") != null;
    }

    /**
     * Returns if a player is a Floodgate User
     *
     * @param uuid UUID of the player
     * @return true if the player is a Floodgate user
     */
    public boolean isFloodgateUser(UUID uuid) {
        // Return false, if Floodgate is not installed on the server
        if(!isInstalled) return false;
        // Is the player a floodgate user?
        return floodgateApi.getPlayer(uuid) != null;
    }
}
