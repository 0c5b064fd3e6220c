/*
 * Serves PlaceholderAPI placeholders for this plugin, answering each request from the shared
 * Service state: the drop timer, a player's linked Twitch channel and drop count, and the list of
 * players whose streams are live. The expansion's identifier, author and version come from the
 * plugin description, so placeholders are addressed by the lower-cased plugin name. A null player,
 * an unknown identifier or a failed live lookup yields an empty string rather than null.
 */
package com.obretix.streamingdrops.placeholderapi;

import com.obretix.streamingdrops.service.Service;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderAPI extends PlaceholderExpansion {

    private Service service;

    public PlaceholderAPI(Service service){
        this.service = service;
    }

    public String getIdentifier() {
        return this.service.getPlugin().getDescription().getName().toLowerCase();
    }

    public String getAuthor() {
        return this.service.getPlugin().getDescription().getAuthors().toString();
    }

    public String getVersion() {
        return this.service.getPlugin().getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier){
        if (player == null) {
            return "";
        }

        if (identifier.equals("nextdroptime")) {
            // Remaining time is the configured interval minus the service's current timer:
            // interval 300 and timer 120 give "180".
            return Integer.toString(this.service.getSettings().getInterval() - this.service.getCurrentTimer());
        }

        if (identifier.equals("twitch")) {
            return this.service.getUser().getTwitchchannel(player.getUniqueId().toString());
        }

        if (identifier.equals("dropamount")) {
            return Integer.toString(this.service.getUser().getDropsAmount(player.getUniqueId().toString()));
        }

        if (identifier.equals("topdropsprefix")) {
            // The comparison is greater-or-equal, so a player whose count exactly equals the top
            // drop amount also gets the prefix.
            if(this.service.getUser().getDropsAmount(player.getUniqueId().toString()) >= this.service.getTopDropAmount()){
                return this.service.getSettings().getTopPlayerDropPrefix();
            }else{
                return "";
            }
        }

        if (identifier.equals("streamerlivetag")){
            try{
                // The tag needs both conditions: the player's UUID in the current live list, and
                // their linked channel still in the configured streamer list, compared ignoring
                // case.
                if(this.service.getCurrentLive().contains(player.getUniqueId().toString())) {
                    String twitchname = this.service.getUser().getTwitchchannel(player.getUniqueId().toString());
                    if(!this.service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)){
                        return "";
                    }
                    return this.service.getSettings().getLiveTag();
                }else{
                    return "";
                }
            }catch (Exception e){
                return "";
            }
        }

        if(identifier.equals("generaldropamount")) {
            try {
                if(this.service.getCurrentLive().contains(player.getUniqueId().toString())) {
                    // Shows how many general drops are configured, but only to players currently
                    // in the live list.
                    return Integer.toString(this.service.getSettings().getDrops().size());
                }else{
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        }

        if(identifier.equals("senddrops")) {
            try {
                if(this.service.getCurrentLive().contains(player.getUniqueId().toString())) {
                    return Integer.toString(this.service.getTotalSendDrops());
                }else{
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }
}
