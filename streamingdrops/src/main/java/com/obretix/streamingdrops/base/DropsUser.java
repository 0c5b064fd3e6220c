package com.obretix.streamingdrops.base;

/**
 * One row of the top drops list.
 */
public class DropsUser {

    private String uuid;
    private String player;
    private String twitch;
    private int dropsAmount;

    public DropsUser(String uuid, String player, String twitch, int dropsAmount) {
        this.uuid = uuid;
        this.player = player;
        this.twitch = twitch;
        this.dropsAmount = dropsAmount;
    }

    /**
     * The Minecraft name.
     */
    public String getPlayer() {
        return player;
    }

    public int getDropsAmount() {
        return dropsAmount;
    }
}
