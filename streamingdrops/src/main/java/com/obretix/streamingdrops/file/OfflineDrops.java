/*
 * Keeps a per-player command list and amount in a YAML store, building each key by formatting a
 * path template from DefaultValue with the player's UUID string.
 */
package com.obretix.streamingdrops.file;

import com.obretix.morelib.core.file.CoreYaml;
import com.obretix.streamingdrops.base.DefaultValue;

import java.util.List;

public class OfflineDrops extends CoreYaml {

    public OfflineDrops(String target) {
        super(target);
    }

    /**
     * Left empty, so no default entries are written into this file.
     */
    @Override
    public void fillDefaultConfig() {}

    /**
     * The getter and setter format the same template with the same UUID string, so both reach one
     * key.
     */
    public List<String> getCommands(String playerUUIDString) {
        return yml.getStringList(String.format(DefaultValue.offlinedropsCommands, playerUUIDString));
    }

    public void setCommands(String playerUUIDString, List<String> commands) {
        yml.set(String.format(DefaultValue.offlinedropsCommands, playerUUIDString), commands);
    }

    public int getAmount(String playerUUIDString) {
        return yml.getInt(String.format(DefaultValue.offlinedropsAmount, playerUUIDString));
    }

    public void setAmount(String playerUUIDString, int amount) {
        yml.set(String.format(DefaultValue.offlinedropsAmount, playerUUIDString), amount);
    }
}
