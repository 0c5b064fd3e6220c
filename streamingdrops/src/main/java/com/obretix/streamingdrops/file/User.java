/*
 * Keeps per-player data in a YAML file whose DefaultValue.userDefault section Service iterates,
 * reading its keys as player UUID strings. Each getter and setter pair formats the UUID into a
 * path template. No defaults are registered, so the two string getters pass "" as fallback, while
 * the int and boolean getters give 0 and false for unknown players.
 */
package com.obretix.streamingdrops.file;

import com.obretix.morelib.core.file.CoreYaml;
import com.obretix.streamingdrops.base.DefaultValue;

/**
 * Stores each player's Minecraft name, Twitch channel, drop count and link state, under paths
 * built by formatting the UUID string into DefaultValue templates.
 */
public class User extends CoreYaml {

    /**
     * Service passes DefaultValue.userPath as target.
     */
    public User(String target) {
        super(target);
    }

    @Override
    public void fillDefaultConfig() {
        // The root section is iterated on load, so it must exist even before the first player joins.
        if (yml.getConfigurationSection(DefaultValue.userDefault) == null)
            yml.createSection(DefaultValue.userDefault);
    }

    /**
     * The "" fallback lets callers lowercase the result without a null check; Service's loops skip
     * players whose channel is "".
     */
    public String getTwitchchannel(String playerUUIDString) {
        return yml.getString(String.format(DefaultValue.userTwitchchannel, playerUUIDString), "");
    }

    public void setTwitchchannel(String playerUUIDString, String channel) {
        yml.set(String.format(DefaultValue.userTwitchchannel, playerUUIDString), channel);
    }

    public String getMinecraftname(String playerUUIDString) {
        return yml.getString(String.format(DefaultValue.userMinecraftname, playerUUIDString), "");
    }

    public void setMinecraftname(String playerUUIDString, String name) {
        yml.set(String.format(DefaultValue.userMinecraftname, playerUUIDString), name);
    }

    /**
     * Returns 0 for a player without a stored count; Service.fillTopList ranks players by this
     * value.
     */
    public int getDropsAmount(String playerUUIDString) {
        return yml.getInt(String.format(DefaultValue.userDropsAmount, playerUUIDString));
    }

    /**
     * Service.sendTwitchLinkMessage shows its message only while this count is 0.
     */
    public void setDropsAmount(String playerUUIDString, int amount) {
        yml.set(String.format(DefaultValue.userDropsAmount, playerUUIDString), amount);
    }

    public boolean getTwitchLinked(String playerUUIDString) {
        return yml.getBoolean(String.format(DefaultValue.userTwitchLinked, playerUUIDString));
    }

    public void setTwitchLinked(String playerUUIDString, boolean linked) {
        yml.set(String.format(DefaultValue.userTwitchLinked, playerUUIDString), linked);
    }

    public boolean getTwitchVerified(String playerUUIDString) {
        return yml.getBoolean(String.format(DefaultValue.userTwitchVerified, playerUUIDString));
    }

    public void setTwitchVerified(String playerUUIDString, boolean verified) {
        yml.set(String.format(DefaultValue.userTwitchVerified, playerUUIDString), verified);
    }
}
