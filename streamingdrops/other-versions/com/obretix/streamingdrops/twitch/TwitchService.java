/*
 * Queries Twitch web endpoints, whose URLs come from format strings in DefaultValue, to decide
 * which viewers of which streamers get drops. getAllViewer drives the flow: for each streamer it
 * checks isOnline and whether the streamer is on the server, fetches the chat list through
 * getSingleTwitchviewer, flattens it with getCompleteViewerFromStreamer, then filters names by
 * settings, the service's offline-support map and the blacklist. The result is one ViewerList per
 * accepted streamer, followed by a global list. hasGlobalTag and isFollowing are separate checks
 * for other callers.
 */
package com.obretix.streamingdrops.twitch;

import com.google.gson.Gson;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.sf.corn.httpclient.HttpClient;
import net.sf.corn.httpclient.HttpResponse;

public class TwitchService {
    /**
     * Taken once from service.getSettings() in the constructor; the filters read this field, while
     * the log checks call service.getSettings() again on each use.
     */
    private Settings settings;
    private Service service;

    public TwitchService(Service service) {
        this.service = service;
        this.settings = service.getSettings();
    }

    public List<ViewerList> getAllViewer(List<String> streamers) {
        // Collects names across all streamers for the global list. With multi-streams off it is
        // also the duplicate check, so a name seen under an earlier streamer is left out of later
        // streamers' lists: a viewer watching streamers X and then Y is stored once, under X.
        List<String> viewers = new ArrayList<String>();
        List<ViewerList> viewerLists = new ArrayList<ViewerList>();
        try {
            // When disabled, the result is empty, with no global entry either.
            if (!settings.getEnabled())
                return viewerLists;
            for (String streamer : streamers) {
                // An offline or absent streamer is skipped before a ViewerList is made, so it has
                // no entry in the result.
                if (!isOnline(streamer)) {
                    if (service.getSettings().getLogDrops())
                        service.getLogDrops().add(String.format("Streamer %1s is not live on twitch", streamer));
                    continue;
                }
                //Test if channelowner is online on this server
                if (!DropService.IsPlayerOnline(service, streamer, streamer)) {
                    if (service.getSettings().getLogDrops())
                        service.getLogDrops().add(String.format("Streamer %1s is not on the minecraft server", streamer));
                    continue;
                }

                if (service.getSettings().getLogDrops())
                    service.getLogDrops().add(String.format("Streamer %1s is live - getting all viewers", streamer));
                ViewerList tempViewer = new ViewerList(streamer);

                List<String> names;
                try {
                    names = getCompleteViewerFromStreamer(getSingleTwitchviewer(streamer));
                } catch (Exception e) {
                    // A failed viewer request skips only this streamer.
                    System.out.println(e);
                    continue;
                }
                for (String name : names) {
                    // Names arrive lowercased from getCompleteViewerFromStreamer, so offline-support
                    // keys and blacklist entries only match if stored in lowercase. A skip here is
                    // not logged.
                    if (settings.getDropsOnlyForMinecraftPlayer() && !service.getOfflineSupport().containsKey(name))
                        continue;

                    // The checks run in this order, so a blacklisted viewer who is also offline is
                    // logged as not on the server rather than as blacklisted.
                    if (service.getSettings().getOnlyOnlinePlayers() && !DropService.IsPlayerOnline(service, name, streamer)) {
                        if (service.getSettings().getLogDrops())
                            service.getLogDrops().add(String.format("Viewer %1s is not on the minecraft server", name));
                        continue;
                    }
                    if (settings.getTwitchBlacklist().contains(name)) {
                        if (service.getSettings().getLogDrops())
                            service.getLogDrops().add(String.format("Viewer %1s is on the blacklist", name));
                        continue;
                    }
                    // This log is written before the duplicate check below, so with multi-streams
                    // off a name can be logged as added yet not stored.
                    if (service.getSettings().getLogDrops())
                        service.getLogDrops().add(String.format("Viewer %1s added to list", name));
                    if (!settings.getMultiStreams()) {
                        if (!viewers.contains(name)) {
                            viewers.add(name);
                            tempViewer.addViewer(name);
                        }
                    } else {
                        // With multi-streams on, a name can appear in several streamer lists and
                        // several times in the global list.
                        viewers.add(name);
                        tempViewer.addViewer(name);
                    }
                }
                viewerLists.add(tempViewer);
            }

            // Reached only if the loop finishes; the global entry, keyed by
            // DefaultValue.globalTwitchBroadcaster, then comes after all streamer entries.
            ViewerList globalList = new ViewerList(DefaultValue.globalTwitchBroadcaster);
            globalList.setViewer(viewers);
            viewerLists.add(globalList);
        } catch (Exception e) {
            // Any other exception ends the whole loop and is only printed. The result then lacks
            // the global entry and any streamers not yet processed.
            System.out.println(e);
        }
        return viewerLists;
    }

    /**
     * GETs the online endpoint for the lowercased channel with a 5000 ms read timeout. It returns
     * false on a null response, an HTTP error, a null body or any caught exception. Otherwise it
     * returns true only when the lowercased body does not contain the lowercased channel name: for
     * channel "Foo", a body mentioning "foo" gives false.
     */
    public boolean isOnline(String twitchChannel) {
        try {
            HttpClient client = new HttpClient(
                    new URI(String.format(DefaultValue.twitchserviceOnlineAPI, twitchChannel.toLowerCase())));
            client.setUserAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1468.0 Safari/537.36");
            client.setCharset("UTF-8");
            client.setReadTimeout(5000);
            HttpResponse response = client.sendData(HttpClient.HTTP_METHOD.GET);
            if (response == null) {
                return false;
            }
            if (response.hasError()) {
                System.out.println("Online Check Error: " + response.getMessage() + " | URI: " + String.format(DefaultValue.twitchserviceOnlineAPI, twitchChannel.toLowerCase()));
                return false;
            }
            if (response.getData() == null)
                return false;
            return !response.getData().toLowerCase().contains(twitchChannel.toLowerCase());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads only the first line of the title endpoint's response and checks it, ignoring case, for
     * DefaultValue.streamingDropsTag. An empty response or any exception gives false; closing the
     * Scanner in finally also closes the URL stream.
     */
    public boolean hasGlobalTag(String twitchChannel) {
        Scanner scanner = null;
        try {
            scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceTitleAPI, twitchChannel.toLowerCase())).openStream());
            if (!scanner.hasNext()) return false;
            return scanner.nextLine().toLowerCase().contains(DefaultValue.streamingDropsTag.toLowerCase());
        } catch (Exception e) {
            System.out.println(e);
            return false;
        } finally {
            if (scanner != null)
                scanner.close();
        }
    }

    /**
     * Returns true with no request when follower drops are off. Otherwise it reads the first line
     * from the follow endpoint and returns true only when that line contains neither the streamer
     * nor the viewer name, ignoring case; an empty response gives false.
     */
    public boolean isFollowing(String streamer, String viewer) {
        if (!service.getSettings().getDropsForFollower())
            return true;
        Scanner scanner = null;
        try {
            scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceFollowAPI, streamer, viewer)).openStream());
            if (!scanner.hasNext()) return false;

            String s = scanner.nextLine();
            if (service.getSettings().getLogDrops())
                service.getLogDrops().add("Getting follower string: " + s);

            return !s.toLowerCase().contains(streamer.toLowerCase()) && !s.toLowerCase().contains(viewer.toLowerCase());
        } catch (Exception e) {
            // On failure the viewer counts as following, and this line is logged whether or not
            // log-drops is on.
            service.getLogDrops().add("Can not check, if player is following " + streamer + " | " + e);
            return true;
        } finally {
            if (scanner != null)
                scanner.close();
        }
    }

    /**
     * Parses the chat endpoint's body with Gson into a TwitchViewer. A null response, an HTTP
     * error, a null body or a bad URI all give a new empty TwitchViewer. An IOException from
     * sendData propagates, and getAllViewer catches it and skips that streamer.
     */
    private TwitchViewer getSingleTwitchviewer(String streamer) throws IOException {

        try {
            HttpClient client = new HttpClient(
                    new URI(String.format(DefaultValue.twitchserviceChatAPI, streamer.toLowerCase())));
            client.setUserAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1468.0 Safari/537.36");
            client.setCharset("UTF-8");
            client.setReadTimeout(5000);
            HttpResponse response = client.sendData(HttpClient.HTTP_METHOD.GET);
            if (response != null) {
                if (response.hasError()) {
                    System.out.println("Viewer Check Error: " + response.getMessage() + " | URI: " + String.format(DefaultValue.twitchserviceChatAPI, streamer.toLowerCase()));
                } else if (response.getData() != null) {
                    return new Gson().fromJson(response.getData(), TwitchViewer.class);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return new TwitchViewer();
    }

    private String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Flattens the six chatter groups into one lowercased list in a fixed order: viewers, admins,
     * global mods, moderators, staff, vips. Duplicates are kept, so a name found in two groups
     * appears twice. The call is inside getAllViewer's inner try, so an exception here skips only
     * the current streamer.
     */
    private List<String> getCompleteViewerFromStreamer(TwitchViewer twitchViewer) {
        List<String> viewerList = new ArrayList<String>();
        for (Object name : twitchViewer.getChatters().getViewers()) {
            viewerList.add(name.toString().toLowerCase());
        }
        for (Object name : twitchViewer.getChatters().getAdmins()) {
            viewerList.add(name.toString().toLowerCase());
        }
        for (Object name : twitchViewer.getChatters().getGlobalMods()) {
            viewerList.add(name.toString().toLowerCase());
        }
        for (Object name : twitchViewer.getChatters().getModerators()) {
            viewerList.add(name.toString().toLowerCase());
        }
        for (Object name : twitchViewer.getChatters().getStaff()) {
            viewerList.add(name.toString().toLowerCase());
        }
        for (Object name : twitchViewer.getChatters().getVips()) {
            viewerList.add(name.toString().toLowerCase());
        }
        return viewerList;
    }
}
