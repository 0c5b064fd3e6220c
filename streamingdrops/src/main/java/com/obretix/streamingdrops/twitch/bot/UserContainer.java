package com.obretix.streamingdrops.twitch.bot;

/**
 * Remembers when a Twitch user used a chat command in a streamer's channel.
 */
public class UserContainer {
    private String key;
    private long time;

    public UserContainer(String cmd, String streamer, String user) {
        this.key = streamer + ";" + user;
        this.time = System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }

    public String getKey() {
        return key;
    }
}
