/*
 * Holds one channel's chatters sorted into role groups, each a list of raw JSON entries that
 * TwitchService turns into lowercased names with toString.
 */
package com.obretix.streamingdrops.twitch;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The chatters JSON of the old TMI endpoint, read with Gson. Groups missing from the JSON stay empty.
 */
public class TwitchViewer {

    /**
     * If the JSON sets chatters to null, Gson replaces this default with null, which is why
     * TwitchService checks it.
     */
    private Chatters chatters = new Chatters();

    public Chatters getChatters() {
        return chatters;
    }

    public static class Chatters {
        private List<Object> viewers = new ArrayList<>();
        private List<Object> admins = new ArrayList<>();
        /**
         * Maps the JSON key global_mods onto this field; the other groups use JSON keys that equal
         * their field names.
         */
        @SerializedName("global_mods")
        private List<Object> globalMods = new ArrayList<>();
        private List<Object> moderators = new ArrayList<>();
        private List<Object> staff = new ArrayList<>();
        private List<Object> vips = new ArrayList<>();

        public List<Object> getViewers() {
            return viewers;
        }

        public List<Object> getAdmins() {
            return admins;
        }

        public List<Object> getGlobalMods() {
            return globalMods;
        }

        public List<Object> getModerators() {
            return moderators;
        }

        public List<Object> getStaff() {
            return staff;
        }

        public List<Object> getVips() {
            return vips;
        }
    }
}
