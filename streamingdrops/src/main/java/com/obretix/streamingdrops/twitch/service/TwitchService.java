package com.obretix.streamingdrops.twitch.service;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.TwitchViewer;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the twitch viewer checks
 */
public class TwitchService {

    private Settings settings;
    private Service service;

    /**
     * Setups a new twitch viewer check service
     * @param service The plugin's service
     */
    public TwitchService(Service service) {
        this.service = service;
        this.settings = service.getSettings();
    }

    /**
     * Returns all viewers which are watching at least one of the given streamers and not on the blacklist
     * @param streamer Streamer list which is getting checked for viewers
     * @param minecraftViewer Already checked viewers who play minecraft
     * @return Twitch viewer who watch at least one streamer
     */
    public List<ViewerList> getAllViewer(List<String> streamer, List<String> minecraftViewer) {
        // Each returned entry, including the global entry, has its viewers replaced by
        // minecraftViewer when that list is non-empty.
        List<ViewerList> viewerList = getAllViewer(streamer);

        if(minecraftViewer.size() > 0)
            for (ViewerList viewers : viewerList)
                viewers.setViewer(minecraftViewer);
        return viewerList;
    }

    /**
     * Returns all viewers which are watching at least one of the given streamers and not on the blacklist
     * @param streamer Streamer list which is getting checked for viewers
     * @return Twitch viewer who watch at least one streamer
     */
    public List<ViewerList> getAllViewer(List<String> streamer) {
        List<String> viewers = new ArrayList<>();
        List<ViewerList> viewerLists = new ArrayList<>();
        try {

            // When disabled, the result is empty and has no global entry.
            if (!settings.getEnabled())
                return viewerLists;

            for (String subStreamer : streamer) {
                // A streamer counts only when live on Twitch and also online on the Minecraft
                // server.
                if (!isOnline(subStreamer)) {
                    service.debugMessage(String.format("Streamer %1s is not live on twitch", subStreamer));
                    continue;
                }

                if (!DropService.IsPlayerOnline(service, subStreamer, subStreamer)) {
                    service.debugMessage(String.format("Streamer %1s is not on the minecraft server", subStreamer));
                    continue;
                }
                service.debugMessage(String.format("Streamer %1s is live - getting all viewers", subStreamer));
                ViewerList tempViewerList = new ViewerList(subStreamer);
                for (String viewer : getSingleTwitchViewer(subStreamer)) {

                    // The offline-support map is keyed by lowercased names.
                    if (settings.getDropsOnlyForMinecraftPlayer())
                        if (!service.getOfflineSupport().containsKey(viewer.toLowerCase()))
                            continue;

                    if (service.getSettings().getOnlyOnlinePlayers())
                        if (!DropService.IsPlayerOnline(service, viewer, subStreamer)) {
                            service.debugMessage(String.format("Viewer %1s is not on the minecraft server", viewer));
                            continue;
                        }

                    // Blacklist entries match case-insensitively.
                    if (settings.getTwitchBlacklist().stream().anyMatch(viewer::equalsIgnoreCase)) {
                        service.debugMessage(String.format("Viewer %1s is on the blacklist", viewer));
                        continue;
                    }
                    service.debugMessage(String.format("Viewer %1s added to list", viewer));
                    // When verification is required, viewers whose account is not verified are
                    // dropped, looked up by the lowercased name.
                    if (service.getSettings().getVerifyAccount() && !service.getUser().getTwitchVerified(service.getOfflineSupport().get(viewer.toLowerCase())))
                        continue;
                    // Without multi streams a viewer is credited only to the first live streamer
                    // checked. Chatter names are already lowercased, so contains works here. With
                    // multi streams, someone watching A and B appears in both lists and twice in
                    // the global list.
                    if(!settings.getMultiStreams()) {
                        if (!viewers.contains(viewer)) {
                            viewers.add(viewer);
                            tempViewerList.addViewer(viewer);
                        }
                    } else {
                        viewers.add(viewer);
                        tempViewerList.getViewer().add(viewer);
                    }
                    service.debugMessage("Current viewers for " + tempViewerList.getStreamer() + " " + tempViewerList.getViewer().size());
                }
                service.debugMessage("Temp added: " + tempViewerList.getViewer().size() + " for " + tempViewerList.getStreamer());
                viewerLists.add(tempViewerList);
            }
            // The global entry is appended last and holds every accepted viewer across all
            // streamers; it is added even when no streamer was live.
            ViewerList tempViewerList = new ViewerList(DefaultValue.globalTwitchBroadcaster);
            tempViewerList.setViewer(viewers);
            viewerLists.add(tempViewerList);
        } catch (Exception e) {
            // On an exception, the entries built so far are returned, without the global entry.
            this.service.debugMessage(e.getMessage());
        }
        return viewerLists;
    }

    /**
     * Checks if the given channel is life on Twitch
     * @param twitchchannel Twitch channel name
     * @return True, if the channel is life on twitch, otherwise false
     */
    public boolean isOnline(String twitchchannel) {
        try {
            // An exception, such as no bot existing for the channel, is logged and treated as
            // offline.
            return this.service.getStreamingDropsBot(twitchchannel).isOnline();
        } catch (Exception e) {
            service.debugMessage(e.getMessage());
        }
        return false;
    }

    /**
     * Checks if the given channel has a streamingdrops tag assigned and sets the boolean
     * @param twitchChannel Twitch channel name
     * @return True, if the channel has at least one streamingdrops tag, otherwise false
     */
    public boolean hasGlobalTag(String twitchChannel) {
        boolean globalTag = false;

        try
        {
            // The page content is lowercased, and both the default tag and the custom tag are
            // compared lowercased.
            String content = this.service.getContentFromURL(String.format(DefaultValue.twitchserviceTitleAPI, twitchChannel.toLowerCase())).toLowerCase();

            if(!content.isEmpty())
                globalTag = content.contains(DefaultValue.streamingDropsTag.toLowerCase()) || content.contains(this.service.getSettings().getCustomGlobalStreamerTag().toLowerCase());

            // Falls back to the Helix stream tags only when the page did not already show a tag
            // and the channel name is not blank.
            if (!globalTag && (!twitchChannel.isBlank() && !twitchChannel.isEmpty()))
                globalTag = this.service.getStreamingDropsBot(twitchChannel).isGlobalStreamerTwitchTag(this.service.getSettings().getCustomGlobalStreamerTag());
        } catch (Exception e) {
            service.debugMessage(e.getMessage());
        }
        return globalTag;
    }

    /**
     * Checks if the given viewer follows the streamer - only if drops for followers are enabled
     * @param streamer Streamer name
     * @param viewer User name
     * @return True, if the viewer follows the streamer, is the streamer or drops for followers are disabled
     */
    public boolean isFollowing(String streamer, String viewer) {
        // Returns true without an API call when follower drops are disabled or the viewer is the
        // streamer.
        if(!(this.service.getSettings().getDropsForFollower() && !streamer.equalsIgnoreCase(viewer)))
            return true;
        return this.service.getStreamingDropsBot(streamer).isFollowing(viewer);
    }

    /**
     * Checks all chatters of the given twitch channel
     * @param streamer Twitch channel name
     * @return All current twitch chatters of the given twitch channel
     */
    private List<String> getSingleTwitchViewer(String streamer) {
        try {
            // On any error an empty list is returned, so the streamer simply contributes no
            // viewers.
            return this.service.getStreamingDropsBot(streamer).getTwitchChatters();
        } catch (Exception e) {
            service.debugMessage(e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Returns all twitch viewers from the json getChatters object which got imported from a twitch channel
     * @param twitchViewer Twitch chatters of Twitch channel
     * @return All String twitch viewers from the given json getChatters object
     */
    private List<String> getCompleteViewerFromStreamer(TwitchViewer twitchViewer) {
        // Merges every role group lowercased. Null or empty groups are skipped, null chatters give
        // an empty list, and duplicates across groups are kept.
        List<String> viewerPublic = new ArrayList<>();
        if(twitchViewer.getChatters() == null)
            return viewerPublic;
        if(twitchViewer.getChatters().getViewers() != null && twitchViewer.getChatters().getViewers().size() > 0)
            for(Object viewer : twitchViewer.getChatters().getViewers())
                viewerPublic.add(viewer.toString().toLowerCase());
        if(twitchViewer.getChatters().getAdmins() != null && twitchViewer.getChatters().getAdmins().size() > 0)
            for(Object viewer : twitchViewer.getChatters().getAdmins())
                viewerPublic.add(viewer.toString().toLowerCase());
        if(twitchViewer.getChatters().getGlobalMods() != null && twitchViewer.getChatters().getGlobalMods().size() > 0)
            for(Object viewer : twitchViewer.getChatters().getGlobalMods())
                viewerPublic.add(viewer.toString().toLowerCase());
        if(twitchViewer.getChatters().getModerators() != null && twitchViewer.getChatters().getModerators().size() > 0)
            for(Object viewer : twitchViewer.getChatters().getModerators())
                viewerPublic.add(viewer.toString().toLowerCase());
        if(twitchViewer.getChatters().getStaff() != null && twitchViewer.getChatters().getStaff().size() > 0)
            for(Object viewer : twitchViewer.getChatters().getStaff())
                viewerPublic.add(viewer.toString().toLowerCase());
        if(twitchViewer.getChatters().getVips() != null && twitchViewer.getChatters().getVips().size() > 0)
            for(Object viewer : twitchViewer.getChatters().getVips())
                viewerPublic.add(viewer.toString().toLowerCase());
        return viewerPublic;
    }
}
