/*
 * Runs as a TimerTask that rebuilds the service's list of live players. For every UUID in the user
 * file whose linked Twitch channel is a configured streamer, compared ignoring case, and is
 * reported online by the Twitch service, the UUID is added. The list is cleared first, so players
 * who went offline drop out; if the user file is missing or its contents are empty, the previous
 * list is kept unchanged.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;

import java.io.File;
import java.util.TimerTask;

import org.bukkit.configuration.file.FileConfiguration;

public class AsyncLiveChecker extends TimerTask {

    private Service service;

    public AsyncLiveChecker(Service service){
        this.service = service;
    }

    @Override
    public void run(){
        fillList();
    }

    private void fillList() {
        File file = new File(DefaultValue.userPath);
        if(file.exists()){
            FileConfiguration yml = this.service.getUser().getYml();
            if(!yml.saveToString().isEmpty()){
                this.service.getCurrentLive().clear();
                for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
                    if(this.isStreamerLive(this.service.getUser().getTwitchchannel(uuid))){
                        this.service.getCurrentLive().add(uuid);
                    }
                }
            }
        }
    }

    private boolean isStreamerLive(String twitchname){
        if(this.service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)){
            if(this.service.getTwitchService().isOnline(twitchname)){
                return true;
            }
        }
        return false;
    }
}
