package com.obretix.streamingdrops.twitch.bot;

/**
 * A streamer's entry in the bot credentials file: the key the streamer types in the own Twitch chat,
 * and whether it has been typed there.
 */
public class StreamerRegister {
    private String key;
    private boolean active;
    private String botName;
    private String streamer;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Get the bot this streamer uses, null for the bot of the register list.
     *
     * @return  bot name or null
     */
    public String getBotName() {
        return botName;
    }

    public String getStreamer() {
        return streamer;
    }

    public void setStreamer(String streamer) {
        this.streamer = streamer;
    }
}
