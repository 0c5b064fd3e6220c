/*
 * Provides a PlaceholderAPI expansion that turns placeholder keys into StreamingDrops values: the
 * drop timer, drop counts, the linked Twitch channel, live or offline tags, and link or
 * verification status. Each request is matched by prefix in a fixed if-else chain, so a longer key
 * has to be tested before any shorter key it starts with. Keys that end in an underscore plus a
 * player name look that player up through the Minecraft-to-Twitch mapper instead of using the
 * requesting player. A key that matches nothing yields an empty string.
 */
package com.obretix.streamingdrops.placeholderapi;

import com.obretix.streamingdrops.service.Service;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class StreamingDropsPlaceholderAPI extends PlaceholderExpansion {

    private Service service;

    public StreamingDropsPlaceholderAPI(Service service){
        this.service = service;
    }

    /**
     * PlaceholderAPI uses this as the placeholder prefix. For a plugin named StreamingDrops, the
     * placeholders read %streamingdrops_<key>%.
     */
    @Override
    public @NotNull String getIdentifier() {
        return service.getPlugin().getDescription().getName().toLowerCase();
    }

    @Override
    public @NotNull String getAuthor() {
        // List.toString renders the authors in square brackets, for example [A, B].
        return service.getPlugin().getDescription().getAuthors().toString();
    }

    @Override
    public @NotNull String getVersion() {
        return service.getPlugin().getDescription().getVersion();
    }

    /**
     * True keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist(){
        return true;
    }

    /**
     * params is the text after the identifier and its underscore. Matching uses startsWith, so
     * extra text after a known key still matches that key: dropamount_total returns the plain drop
     * count.
     */
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        String retValue = "";

        // A request without a player returns the empty string before any key is examined.
        if(player == null){
            return retValue;
        } else if (params.startsWith("nextdroptime")) {
            // The remaining time is the configured interval minus the current timer. For example,
            // an interval of 600 and a timer of 150 give "450".
            return Integer.toString(service.getSettings().getInterval()-service.getCurrentTimer());
        } else if(params.startsWith("twitch") && !params.startsWith("twitchlink")) {
            return service.getUser().getTwitchchannel(player.getUniqueId().toString());
        } else if(params.startsWith("dropamount") || params.startsWith("dropsamount")){
            return Integer.toString(service.getUser().getDropsAmount(player.getUniqueId().toString()));
        } else if(params.startsWith("topdropsprefix") || params.startsWith("topdropprefix")){
            // Players at or above the top-drop threshold get the prefix. Anyone below it falls
            // through to the empty string.
            if(service.getUser().getDropsAmount(player.getUniqueId().toString()) >= service.getTopDropAmount()){
                return service.getSettings().getTopPlayerDropPrefix();
            }
        } else if (params.startsWith("streamerlivetag_")) {
            try {
                // If nothing follows the prefix, split leaves no element at index 1. The exception
                // that follows is caught below, and the offline tag is returned.
                String playername = params.split("streamerlivetag_")[1].toLowerCase();
                if (service.getMcTwitchMapper().containsKey(playername)) {
                    String uuid = service.getMcTwitchMapper().get(playername).getUuid();
                    String twitchname = service.getUser().getTwitchchannel(uuid).toLowerCase();
                    // A channel counts as live only when its lowercased name is in the current
                    // live set and it also matches a configured streamer, compared ignoring case.
                    if (service.getCurrentLive().contains(twitchname)
                            && service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)) {
                        return service.getSettings().getLiveTag();
                    }
                }
            } catch (Exception e) {
                // Only a warning line is logged; the exception itself is not included.
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag_");
            }
            // Unknown names, channels that are not live, and errors all end here with the offline
            // tag.
            return service.getSettings().getOfflineTag();
        } else if(params.startsWith("streamerlivetag")) {
            try {
                String twitchname = service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase();
                if (service.getCurrentLive().contains(twitchname)
                        && service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)) {
                    return service.getSettings().getLiveTag();
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag");
            }
        } else if(params.startsWith("streamerstatustag")) {
            try {
                String twitchname = service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase();
                if (service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)) {
                    if (service.getCurrentLive().contains(twitchname)) {
                        return service.getSettings().getLiveTag();
                    } else {
                        return service.getSettings().getOfflineTag();
                    }
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerstatustag");
            }
        } else if(params.startsWith("generaldropamount") || params.startsWith("generaldropsamount")){
            try {
                return Integer.toString(service.getSettings().getDrops().size());
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in generaldropamount");
            }
        } else if(params.startsWith("senddrops")){
            try {
                // A server-wide total from the service, the same for every player.
                return Integer.toString(service.getTotalSendDrops());
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in senddrops");
            }
        } else if (params.startsWith("verified_")){
            try {
                String playername = params.split("verified_")[1].toLowerCase();
                if (service.getMcTwitchMapper().containsKey(playername)) {
                    String uuid = service.getMcTwitchMapper().get(playername).getUuid();
                    if(service.getUser().getTwitchVerified(uuid)){
                        return service.getMessages().getSDSetupEnable();
                    }else{
                        return service.getMessages().getSDSetupDeny();
                    }
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in verified_");
            }
            return "";
        } else if (params.startsWith("verified")){
            try {
                if (service.getUser().getTwitchVerified(player.getUniqueId().toString())){
                    return service.getMessages().getSDSetupEnable();
                }else{
                    return service.getMessages().getSDSetupDeny();
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in verified");
            }
        } else if (params.startsWith("twitchlink_")){
            try {
                String playername = params.split("twitchlink_")[1].toLowerCase();
                if (service.getMcTwitchMapper().containsKey(playername)) {
                    String uuid = service.getMcTwitchMapper().get(playername).getUuid();
                    if(service.getUser().getTwitchLinked(uuid)){
                        return service.getMessages().getSDSetupEnable();
                    }else{
                        return service.getMessages().getSDSetupDeny();
                    }
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in twitchlink_");
            }
            return "";
        } else if (params.startsWith("twitchlink")){
            try {
                if (service.getUser().getTwitchLinked(player.getUniqueId().toString())){
                    return service.getMessages().getSDSetupEnable();
                }else{
                    return service.getMessages().getSDSetupDeny();
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in twitchlink");
            }
        }
        // Reached by unmatched keys, by a top-drop prefix below the threshold, and by any branch
        // whose try block threw.
        return retValue;
    }

    /**
     * PlaceholderAPI's entry point for online Player objects. It repeats onRequest's chain without
     * the streamerstatustag branch, so that key returns the empty string here. A change to any key
     * has to be made in both methods.
     */
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        String retValue = "";

        if(player == null){
            return retValue;
        } else if (params.startsWith("nextdroptime")) {
            // Same calculation as in onRequest: the interval minus the current timer.
            return Integer.toString(service.getSettings().getInterval()-service.getCurrentTimer());
        } else if(params.startsWith("twitch") && !params.startsWith("twitchlink")) {
            return service.getUser().getTwitchchannel(player.getUniqueId().toString());
        } else if(params.startsWith("dropamount") || params.startsWith("dropsamount")){
            return Integer.toString(service.getUser().getDropsAmount(player.getUniqueId().toString()));
        } else if(params.startsWith("topdropsprefix") || params.startsWith("topdropprefix")){
            if(service.getUser().getDropsAmount(player.getUniqueId().toString()) >= service.getTopDropAmount()){
                return service.getSettings().getTopPlayerDropPrefix();
            }
        } else if (params.startsWith("streamerlivetag_")) {
            try {
                String playername = params.split("streamerlivetag_")[1].toLowerCase();
                if (service.getMcTwitchMapper().containsKey(playername)) {
                    String uuid = service.getMcTwitchMapper().get(playername).getUuid();
                    String twitchname = service.getUser().getTwitchchannel(uuid).toLowerCase();
                    if (service.getCurrentLive().contains(twitchname)
                            && service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)) {
                        return service.getSettings().getLiveTag();
                    }
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag_");
            }
            // Unknown names, channels that are not live, and errors give the offline tag, as in
            // onRequest.
            return service.getSettings().getOfflineTag();
        } else if(params.startsWith("streamerlivetag")) {
            try {
                String twitchname = service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase();
                if (service.getCurrentLive().contains(twitchname)
                        && service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)) {
                    return service.getSettings().getLiveTag();
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in streamerlivetag");
            }
        } else if(params.startsWith("generaldropamount") || params.startsWith("generaldropsamount")){
            try {
                return Integer.toString(service.getSettings().getDrops().size());
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in generaldropamount");
            }
        } else if(params.startsWith("senddrops")){
            try {
                return Integer.toString(service.getTotalSendDrops());
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in senddrops");
            }
        } else if (params.startsWith("verified_")){
            try {
                String playername = params.split("verified_")[1].toLowerCase();
                if (service.getMcTwitchMapper().containsKey(playername)) {
                    String uuid = service.getMcTwitchMapper().get(playername).getUuid();
                    if(service.getUser().getTwitchVerified(uuid)){
                        return service.getMessages().getSDSetupEnable();
                    }else{
                        return service.getMessages().getSDSetupDeny();
                    }
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in verified_");
            }
            return "";
        } else if (params.startsWith("verified")){
            try {
                if (service.getUser().getTwitchVerified(player.getUniqueId().toString())){
                    return service.getMessages().getSDSetupEnable();
                }else{
                    return service.getMessages().getSDSetupDeny();
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in verified");
            }
        } else if (params.startsWith("twitchlink_")){
            try {
                String playername = params.split("twitchlink_")[1].toLowerCase();
                if (service.getMcTwitchMapper().containsKey(playername)) {
                    String uuid = service.getMcTwitchMapper().get(playername).getUuid();
                    if(service.getUser().getTwitchLinked(uuid)){
                        return service.getMessages().getSDSetupEnable();
                    }else{
                        return service.getMessages().getSDSetupDeny();
                    }
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in twitchlink_");
            }
            return "";
        } else if (params.startsWith("twitchlink")){
            try {
                if (service.getUser().getTwitchLinked(player.getUniqueId().toString())){
                    return service.getMessages().getSDSetupEnable();
                }else{
                    return service.getMessages().getSDSetupDeny();
                }
            } catch (Exception e) {
                service.getPlugin().getLogger().warning("[StreamingDrops] PlaceholderAPI error in twitchlink");
            }
        }
        // Also returned for streamerstatustag, which this method does not match.
        return retValue;
    }
}
