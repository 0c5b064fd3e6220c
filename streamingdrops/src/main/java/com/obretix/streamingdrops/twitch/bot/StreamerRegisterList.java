package com.obretix.streamingdrops.twitch.bot;

import com.obretix.streamingdrops.base.DefaultValue;

import java.util.ArrayList;
import java.util.List;

public class StreamerRegisterList {
    private List<StreamerRegister> list;
    private String oAuth;
    private String secretKey;
    private String clientID;
    private String botName;



    public StreamerRegisterList(){
        list = new ArrayList<>();
    }

    /**
     * Get streamers list.
     *
     * @return  StreamerRegister list
     */
    public List<StreamerRegister> getList() {
        return list;
    }

    public void setList(List<StreamerRegister> list) {
        this.list = list;
    }

    /**
     * Adds streamer to list - Checks if already exists and delete them from list (Updated version).
     *
     * @param streamerRegister  StreamerRegister
     */
    public void add(StreamerRegister streamerRegister){
        delete(streamerRegister);
       list.add(streamerRegister);
    }

    public void delete(StreamerRegister streamerRegister){
        StreamerRegister streamerRegisterToDelete = null;
        for (StreamerRegister sr : list){
            if(sr.getKey().equalsIgnoreCase(streamerRegister.getKey())){
                streamerRegisterToDelete =  sr;
                break;
            }
        }

        if(streamerRegisterToDelete != null)
            list.remove(streamerRegisterToDelete);
    }

    /**
     * Get oAuth key of bot.
     *
     * @return  oAuth key
     */
    public String getoAuth() {
        return oAuth;
    }

    public void setoAuth(String oAuth) {
        this.oAuth = oAuth;
    }

    /**
     * Get secret key of bot.
     *
     * @return  secret key
     */
    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Get bot name
     *
     * @return  bot name
     */
    public String getBotName() {
        if(botName == null || botName.equalsIgnoreCase("")){
            return DefaultValue.defaultBotUsername;
        }
        return botName;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    /**
     * Get Client ID of bot.
     *
     * @return  Client ID
     */
    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }
}
