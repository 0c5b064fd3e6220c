package com.obretix.streamingdrops.twitch.service;

import com.obretix.streamingdrops.external.morelib.core.file.JacksonHandler;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.bot.StreamerRegister;
import com.obretix.streamingdrops.twitch.bot.StreamerRegisterList;

import java.util.UUID;

/**
 * Keeps the bot credentials and the streamers' keys as plain YAML in the given file
 */
public class TwitchRegisterService {

    private String path;
    private JacksonHandler jacksonHandler;
    private StreamerRegisterList streamerRegisterList;

    public TwitchRegisterService(Service service, String path) {
        this.path = path;
        this.jacksonHandler = new JacksonHandler();
        this.streamerRegisterList = (StreamerRegisterList) jacksonHandler.reloadFile(path, new StreamerRegisterList());
    }

    /**
     * Returns the streamer's register, a new inactive one with a fresh key if there is none yet
     * @param streamer Streamer name, any case
     * @return StreamerRegister
     */
    public synchronized StreamerRegister getStreamerRegister(String streamer) {
        for (StreamerRegister streamerRegister : streamerRegisterList.getList()) {
            if (streamerRegister.getStreamer().equalsIgnoreCase(streamer))
                return streamerRegister;
        }
        StreamerRegister streamerRegister = new StreamerRegister();
        streamerRegister.setStreamer(streamer.toLowerCase());
        streamerRegister.setKey("?" + UUID.randomUUID().toString().substring(0, 8));
        streamerRegisterList.add(streamerRegister);
        save();
        return streamerRegister;
    }

    public StreamerRegisterList getStreamerRegisterList() {
        return streamerRegisterList;
    }

    public synchronized boolean save() {
        return jacksonHandler.saveFile(path, streamerRegisterList);
    }
}
