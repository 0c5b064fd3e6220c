package com.obretix.streamingdrops.base;

/**
 * A Minecraft player with the Twitch channel linked to them.
 */
public class MinecraftUser {

    private String minecraftName;
    private String twitch;
    private String uuid;

    public MinecraftUser(String minecraftName, String twitch, String uuid) {
        this.minecraftName = minecraftName;
        this.twitch = twitch;
        this.uuid = uuid;
    }

    public String getTwitch() {
        return twitch;
    }

    public void setTwitch(String twitch) {
        this.twitch = twitch;
    }

    public String getUuid() {
        return uuid;
    }
}
