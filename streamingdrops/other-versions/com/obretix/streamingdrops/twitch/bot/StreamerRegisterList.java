/*
 * Holds a list of streamer registrations matched by key ignoring case, plus bot credentials and
 * settings kept alongside it. Adding replaces any entry with the same key, so a list filled only
 * through add holds one entry per key; setList installs the caller's list as given.
 */
package com.obretix.streamingdrops.twitch.bot;

import com.obretix.streamingdrops.base.DefaultValue;

import java.util.ArrayList;
import java.util.List;

public class StreamerRegisterList {

    private List<StreamerRegister> list;

    private String oAuth, secretKey, clientID, botName, licenceKey;

    public StreamerRegisterList() {
        list = new ArrayList<>();
    }

    public List<StreamerRegister> getList() {
        return list;
    }

    public void setList(List<StreamerRegister> list) {
        this.list = list;
    }

    public void add(StreamerRegister streamerRegister) {
        // Removing first means adding "Foo" after "foo" replaces the old entry instead of
        // duplicating it, and the new one goes to the end.
        delete(streamerRegister);
        list.add(streamerRegister);
    }

    public void delete(StreamerRegister streamerRegister) {
        StreamerRegister streamerRegisterToDelete = null;
        // Only the first matching entry is found, comparing keys without regard to case.
        for (StreamerRegister sr : list) {
            if (sr.getKey().equalsIgnoreCase(streamerRegister.getKey())) {
                streamerRegisterToDelete = sr;
                break;
            }
        }

        if (streamerRegisterToDelete != null) {
            list.remove(streamerRegisterToDelete);
        }
    }

    public String getoAuth() {
        return oAuth;
    }

    public void setoAuth(String oAuth) {
        this.oAuth = oAuth;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBotName() {
        // A null or empty name reads back as the default, though the stored field keeps the empty
        // value.
        if (this.botName == null || this.botName.equalsIgnoreCase("")) {
            return DefaultValue.defaultBotUsername;
        }
        return botName;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getLicenceKey() {
        return licenceKey;
    }

    public void setLicenceKey(String licenceKey) {
        this.licenceKey = licenceKey;
    }
}
