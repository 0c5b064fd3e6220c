package com.obretix.streamingdrops.twitch.bot;

import com.obretix.streamingdrops.base.DefaultValue;
import com.github.philippheuer.credentialmanager.domain.OAuth2Credential;
import com.github.philippheuer.events4j.simple.SimpleEventHandler;
import com.github.twitch4j.TwitchClient;
import com.github.twitch4j.TwitchClientBuilder;
import com.github.twitch4j.chat.events.channel.ChannelMessageEvent;
import com.github.twitch4j.chat.events.channel.RaidEvent;
import com.github.twitch4j.helix.domain.Chatter;
import com.github.twitch4j.helix.domain.ChattersList;
import com.github.twitch4j.helix.domain.InboundFollow;
import com.github.twitch4j.helix.domain.InboundFollowers;
import com.github.twitch4j.helix.domain.Stream;
import com.github.twitch4j.helix.domain.StreamList;
import com.github.twitch4j.pubsub.events.RewardRedeemedEvent;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * Stores the data for a twitch bot
 */
public class StreamingDropsBot {

    /**
     * The credential is reused for chat, for the PubSub listeners and as the Helix access token.
     */
    private OAuth2Credential credential;
    private TwitchClient twitchClient;
    private Service service;
    private BotFunctions functions;
    private String broadcaster;

    /**
     * Setups a new twitch bot with the given parameters
     * @param service The plugin's service
     * @param broadcaster The broadcaster name which belongs to this bot
     */
    public StreamingDropsBot(Service service, String broadcaster) {
        // init must run first because joinChannel uses the client and the bot functions.
        init(service);
        // Stored lowercased; the event listeners read this field when an event arrives, not the
        // original spelling passed to joinChannel.
        this.broadcaster = broadcaster.toLowerCase();
        joinChannel(broadcaster);
    }

    /**
     * Initializes the twitch bot's client
     * @param service The plugin's service
     */
    private void init(Service service) {
        this.service = service;
        this.functions = new BotFunctions(service);
        credential = new OAuth2Credential(functions.getBotName(), functions.getBotOAuth());

        twitchClient = TwitchClientBuilder.builder()
                .withEnableChat(true)
                .withEnableHelix(true)
                .withEnablePubSub(true)
                .withEnableTMI(true)
                .withChatAccount(credential)
                .withDefaultEventHandler(SimpleEventHandler.class)
                .withChatQueueSize(100)
                .withRequestQueueSize(100)
                .withClientId(functions.getBotClientID())
                .withChatMaxJoinRetries(5)
                .build();
    }

    /**
     * Returns the broadcaster name which belongs to this twitch bot
     * @return Broadcaster name
     */
    public String getBroadcaster() {
        return broadcaster;
    }

    /**
     * Sends a new chat message from this twitch bot
     * @param args The chat message
     */
    public void sendTwitchMessage(String[] args) {
        // An empty array sends nothing. Element 0 is the target channel and the rest is joined
        // with single spaces, e.g. {"alice","hello","there"} sends "hello there" to alice; a
        // single element sends an empty message.
        if (args.length == 0)
            return;
        String streamer = args[0];

        List<String> list = Arrays.asList(args).subList(1, args.length);
        String chatMessage = String.join(" ", list);

        // The streamer placeholder is replaced before color codes are stripped and before
        // PlaceholderAPI runs, which is called with no player.
        chatMessage = chatMessage.replace(DefaultValue.placeholderStreamer, streamer);
        chatMessage = ChatColor.stripColor(chatMessage);

        if(this.service.isPlaceholderAPIEnabled())
            chatMessage = PlaceholderAPI.setPlaceholders((Player)null, chatMessage);
        twitchClient.getChat().sendMessage(streamer, chatMessage);
    }

    /**
     * Disconnects the twitch chat and pubsub for this bot
     */
    public void disconnect() {
        twitchClient.getChat().disconnect();
        twitchClient.getPubSub().disconnect();
    }

    /**
     * Connects all producers for this bot
     * @param channel Channel name
     */
    private void joinChannel(String channel) {
        twitchClient.getChat().joinChannel(channel);

        // Each listener sits in its own try, so a failure such as a channel ID lookup only skips
        // that feature and is logged as a debug message.
        try {
            // Twitch chat messages with the user's chat color
            twitchClient.getEventManager().onEvent(ChannelMessageEvent.class, event ->
            {
                // Fallback color, used when the message carries no color tag.
                String colorText = "#b9a3e3";
                if(event.getMessageEvent().getTagValue("color").isPresent())
                    colorText = event.getMessageEvent().getTagValue("color").get();

                // The display name is preferred; the login name is used only when the display-name
                // tag is missing.
                functions.runChatCommands(event.getChannel().getName(),
                        event.getMessageEvent().getTagValue("display-name").orElse(event.getUser().getName()),
                        event.getMessage(), colorText);
            });
        } catch (Exception e) {
            service.debugMessage("Twitch chat color: "+e.getMessage());
        }

        // Twitch rewards
        try {
            twitchClient.getPubSub().listenForChannelPointsRedemptionEvents(credential, functions.getChannelID(channel));
            // Rewards are credited to this bot's broadcaster, with the redeemer's display name
            // lowercased.
            twitchClient.getEventManager().onEvent(RewardRedeemedEvent.class, event -> functions.sendTwitchRewards(broadcaster, event.getRedemption().getUser().getDisplayName().toLowerCase(), event.getRedemption().getReward().getTitle(), event.getRedemption().getUserInput()));
        } catch (Exception e) {
            service.debugMessage("Twitch rewards: "+e.getMessage());
        }

        // Twitch raids
        try {
            twitchClient.getPubSub().listenForRaidEvents(credential, functions.getChannelID(channel));
            twitchClient.getEventManager().onEvent(RaidEvent.class, raidEvent -> {
                service.debugMessage(String.format("Raid from %1s with %2s viewers detected", raidEvent.getRaider().getName(), raidEvent.getViewers()));
                // The raider name is lowercased before the drops are handed out.
                functions.randomDropsOnRaid(broadcaster, raidEvent.getRaider().getName().toLowerCase(), raidEvent.getViewers());
            });
        } catch (Exception e) {
            service.debugMessage("Twitch raids: "+e.getMessage());
        }
    }

    /**
     * Checks if the broadcaster's current stream has the streamingdrops tag
     * @param globalTag Tag name (not used by the check)
     * @return True, if the broadcaster's stream has the streamingdrops tag, otherwise false
     */
    public boolean isGlobalStreamerTwitchTag(String globalTag) {
        try {
            List<String> list = new ArrayList<>(); list.add(broadcaster);
            // Queries only this broadcaster. An offline channel returns an empty list, so get(0)
            // throws and the catch returns false.
            List<Stream> streamList = twitchClient.getHelix().getStreams(this.credential.getAccessToken(),null, null, null, null, null, null, list).execute().getStreams();
            if(streamList == null)
                return false;
            // Matches the stream's tags case-insensitively against
            // DefaultValue.streamingDropsUser.
            return streamList.get(0).getTags().stream().anyMatch(DefaultValue.streamingDropsUser::equalsIgnoreCase);
        } catch (Exception e) {
            service.debugMessage(e.getMessage());
        }
        return false;
    }

    /**
     * Returns the bot functions
     * @return Bot functions
     */
    public BotFunctions getFunctions() {
        return functions;
    }

    /**
     * Returns all current chatters of the broadcaster's channel
     * @return Chatters list
     */
    public List<String> getTwitchChatters() {
        // One request for at most 1000 chatters, made with the bot account's channel ID as the
        // moderator ID.
        ChattersList list = twitchClient.getHelix()
                .getChatters(credential.getAccessToken(), functions.getChannelID(broadcaster), functions.getChannelID(service.getTwitchRegisterService().getStreamerRegisterList().getBotName()),1000,"")
                .execute();

        // Both the login and the display name are collected lowercased, so either spelling can be
        // matched later.
        List<String> myChattersTwitch = list.getChatters().stream().map(Chatter::getUserLogin).map(String::toLowerCase).collect(Collectors.toList());
        myChattersTwitch.addAll(list.getChatters().stream().map(Chatter::getUserName).map(String::toLowerCase).collect(Collectors.toList()));

        // The HashSet removes duplicates and drops the order; login "alice" and display name
        // "Alice" end up as one entry.
        myChattersTwitch = new ArrayList<>(new HashSet(myChattersTwitch));

        // Logs the raw API count, not the size of the merged list.
        service.debugMessage("Twitch chatters: "+list.getChatters().size());

        // The broadcaster only counts as a chatter when own drops are enabled for this channel.
        if (!service.getTwitchRewards().getOwnDrops(broadcaster))
            myChattersTwitch.removeIf(value -> value.equalsIgnoreCase(this.broadcaster));
        return myChattersTwitch;
    }

    /**
     * Checks if the broadcaster is online
     * @return True, if the broadcaster is live, otherwise false
     */
    public boolean isOnline() {
        try {
            List<String> list = new ArrayList<>(); list.add(broadcaster);
            List<Stream> streamlist = twitchClient.getHelix().getStreams(this.credential.getAccessToken(),null, null, null, null, null, null, list).execute().getStreams();
            if (streamlist == null)
                return false;
            // A non-null uptime is treated as live.
            return streamlist.get(0).getUptime() != null;
        } catch (Exception e) {
            service.debugMessage(e.getMessage());
        }
        return false;
    }

    /**
     * Checks if the given user follows the boradcaster
     * @param user User name
     * @return True, if the given user follows the broadcaster, otherwise false
     */
    public boolean isFollowing(String user) {
        try {

            // The request is filtered by the user's ID, but the loop still compares names
            // case-insensitively. Any exception is logged and ends as "not following".
            InboundFollowers followList = twitchClient.getHelix().getChannelFollowers(this.credential.getAccessToken(), functions.getChannelID(broadcaster), functions.getChannelID(user), null, null).execute();

            for (InboundFollow follow : followList.getFollows()) {
                service.debugMessage("Follow check for "+follow.getUserName());
                if (follow.getUserName().equalsIgnoreCase(user)) {
                    service.debugMessage(follow.getUserName()+" is following "+broadcaster);
                    return true;
                }
            }
        } catch (Exception e) {
            service.debugMessage(e.getMessage());
        }
        service.debugMessage(user+" is NOT following "+broadcaster);
        return false;
    }
}
