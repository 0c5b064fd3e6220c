package com.obretix.streamingdrops.twitch;

import java.util.ArrayList;
import java.util.List;

/**
 * The Twitch viewers of one streamer.
 */
public class ViewerList {

    private String streamer;
    private List<String> viewer = new ArrayList<>();

    public ViewerList(String streamer) {
        this.streamer = streamer;
    }

    public String getStreamer() {
        return streamer;
    }

    /**
     * The list itself, not a copy: callers add, remove and sort in place.
     */
    public List<String> getViewer() {
        return viewer;
    }

    public void setViewer(List<String> viewer) {
        this.viewer = viewer;
    }

    public void addViewer(String name) {
        this.viewer.add(name);
    }
}
