/*
 * Starts one server for the whole class with config files that set up bots for the streamers alice
 * and bob, chat commands with different channel lists, execute whitelists and cooldowns, one
 * channel-point reward and a raid drop. It then feeds in Twitch events through console commands
 * and checks the output lines they produce. Each test sends chat, redemptions or raids through say
 * or a twitch console command, then waits with awaitOutput or counts lines with count. The setup
 * must join the players and wait for both channels before any test runs.
 */
package com.obretix.streamingdrops;

import static com.obretix.streamingdrops.TwitchBotTest.awaitBotList;
import static com.obretix.streamingdrops.TwitchBotTest.awaitJoined;
import static com.obretix.streamingdrops.TwitchBotTest.printed;
import static com.obretix.streamingdrops.TwitchBotTest.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Twitch bot jobs that come from Twitch: chat commands from chatbot.yml (with their
 * channels, execute whitelist and cooldown), !verify, channel-point rewards and raids. davemc is
 * viewer4 on Twitch, evemc (verified) viewer5.
 */
class TwitchChatCommandsTest extends ServerTest {

    /**
     * Start of the output line for each Minecraft command a chat command runs. The Twitch user,
     * "): " and the command follow, as in "(viewer6): sendtwitch alice hi viewer6 ...", so
     * counting it tells how often one user's command ran.
     */
    private static final String EXECUTE = "Service execute command - twitch (";

    @BeforeAll
    static void start() throws Exception {
        // user.yml links davemc to viewer4, evemc to viewer5 (already verified) and bobmc to bob
        // with 7 drops. hello has a 2 s cooldown in every channel, uptime runs only in alice's
        // channel with an empty whitelist, vip allows only viewervip, and only alice has a reward.
        startServer(Map.of(
                "settings.yml", "AllowedStreamers:\n- alice\n- bob\nDebug: true\nVerifyAccount: true\n"
                        + "DropOptions:\n  DropsOnRaid: true\nGeneralDrops:\n- give %player% raidprize 1\n",
                "user.yml", "User:\n" + user("alicemc", "alice") + user("davemc", "viewer4") + user("evemc", "viewer5").replace("TwitchVerified: false", "TwitchVerified: true")
                        + user("bobmc", "bob").replace("DropsAmount: 0", "DropsAmount: 7"),
                "ChatBot/.doNotTouch.sd", "botName: h6bot\noAuth: h6token\nclientID: h6client\nlist:\n"
                        + "- {streamer: alice, key: '?alicekey', active: true}\n- {streamer: bob, key: '?bobkey', active: true}\n",
                "ChatBot/chatbot.yml", "Twitch:\n  drops:\n    Cooldown: 0\n  verify:\n    Cooldown: 0\n"
                        + "  hello:\n    Cooldown: 2\n    Channels: ['*']\n    ChannelExecuteWhitelist: ['*']\n    MinecraftCommands:\n"
                        + "    - 'sendtwitch %streamer% hi %twitchuser% (%player%, %dropsamount% drops) %args_1%+%args_2%'\n"
                        + "  uptime:\n    Cooldown: 0\n    Channels: [alice]\n    ChannelExecuteWhitelist: []\n    MinecraftCommands:\n"
                        + "    - 'sendtwitch %streamer% %args_1% is live for URL=\"https://decapi.me/twitch/uptime/%args_1%\", URL=\"https://decapi.me/twitch/uptime/%args_2%\"'\n"
                        + "  vip:\n    Cooldown: 0\n    Channels: ['*']\n    ChannelExecuteWhitelist: [viewervip]\n"
                        + "    MinecraftCommands: ['sendtwitch %streamer% vip %twitchuser%']\n",
                "ChatBot/rewards.yml", "Twitch:\n  alice:\n    Rewards:\n      free emeralds:\n      - give %player% emerald 5\n"));
        // Brings the linked players online, since the tests expect messages to davemc and commands
        // run for davemc and evemc.
        for (String name : List.of("alicemc", "davemc", "evemc"))
            server.run("join " + name);
        // Every test chats in alice's or bob's channel, so setup waits for both before any test
        // starts.
        awaitJoined("alice");
        awaitJoined("bob");
        awaitBotList("alice");
    }

    private static void say(String channel, String user, String message) {
        // Types a chat line as user in channel; the replies come out later, so callers wait with
        // awaitOutput.
        printedWhile("twitch say " + channel + " " + user + " " + message);
    }

    private static long count(String fragment) {
        // The tests share one server, so each fragment counted names something only its test
        // produces, such as viewer3 or viewervip, to keep other tests' lines out.
        return server.output().stream().filter(line -> line.contains(fragment)).count();
    }

    @Test
    void chatCommandsFillPlaceholdersAndFetchUrlValues() {
        // With bob live, the first URL value is bob's uptime, while carl, never set live, reads as
        // offline.
        printedWhile("twitch live bob");
        // args_1 is bob and args_2 is carl, so the reply is "bob is live for ", the first URL's
        // value, ", " and the second's; the seconds in between are not checked.
        say("alice", "viewer1", "!uptime bob carl");
        assertTrue(server.awaitOutput("[twitch #alice] streamingmodule: bob is live for 0 hours, 0 minutes, ", 10000).endsWith(", carl is offline"));
        // Viewer9 has no linked player, so %player% falls back to the Twitch name and
        // %dropsamount% to 0.
        say("bob", "Viewer9", "!hello a b");
        server.awaitOutput("[twitch #bob] streamingmodule: hi Viewer9 (Viewer9, 0 drops) a+b", 10000);
        // bob is linked to bobmc, whose 7 drops from user.yml are reported, here in alice's
        // channel.
        say("alice", "bob", "!drops");
        server.awaitOutput("[twitch #alice] streamingmodule: @bob has received 7 drops by viewing twitch streams!", 10000);
    }

    @Test
    void chatCommandsHonourTheirChannelsAndExecuteWhitelist() {
        // uptime is limited to alice's channel, so this must print nothing; that is checked last.
        say("bob", "viewer1", "!uptime bob");
        // viewer1 is not in vip's whitelist, so nothing runs; viewervip is listed, and alice runs
        // it as the channel's streamer although not listed.
        say("alice", "viewer1", "!vip");
        say("alice", "viewervip", "!vip");
        say("alice", "alice", "!vip");
        say("bob", "viewer1", "!drops");
        // Waiting for the replies to the last two messages gives the earlier ones time to run
        // before the count and the absences are checked.
        server.awaitOutput(EXECUTE + "alice): sendtwitch alice vip alice", 10000);
        server.awaitOutput(EXECUTE + "viewer1): sendtwitch bob @viewer1 has received", 10000);
        assertEquals(1, count(EXECUTE + "viewervip): sendtwitch alice vip viewervip"));
        assertFalse(printed("vip viewer1"));
        assertFalse(printed("sendtwitch bob bob is live"));
    }

    @Test
    void theCooldownHoldsForViewersButNotTheStreamer() throws Exception {
        // hello has a 2 s cooldown. viewer3's second call falls inside it and is dropped, alice as
        // streamer runs both, and viewer6 still runs right after, so the cooldown is kept per
        // viewer.
        say("alice", "viewer3", "!hello");
        say("alice", "viewer3", "!hello");
        say("alice", "alice", "!hello");
        say("alice", "alice", "!hello");
        say("alice", "viewer6", "!hello");
        // viewer6's line comes from the last message, so after it the counts below are complete.
        server.awaitOutput(EXECUTE + "viewer6)", 10000);
        assertEquals(1, count(EXECUTE + "viewer3)"));
        assertEquals(2, count(EXECUTE + "alice): sendtwitch alice hi alice"));

        // after the 2 s the command runs again, and starts a new cooldown
        Thread.sleep(2100);
        say("alice", "viewer3", "!hello");
        say("alice", "viewer3", "!hello");
        say("alice", "viewer7", "!hello");
        server.awaitOutput(EXECUTE + "viewer7)", 10000);
        // viewer3 has now sent four calls and run two, one in each cooldown window.
        assertEquals(2, count(EXECUTE + "viewer3)"));
    }

    @Test
    void verifyMarksTheAccountVerifiedOrNot() {
        // viewer4 is davemc's linked Twitch name, so this succeeds, with an answer both in chat
        // and to the player.
        say("alice", "viewer4", "!verify davemc");
        server.awaitOutput("[twitch #alice] streamingmodule: @viewer4 「✔」", 10000);
        server.awaitOutput("[to davemc] 「✔」", 10000);
        assertEquals(List.of("[papi davemc] 「✔」"), printedWhile("papi davemc %streamingdrops_verified%"));

        // viewer5 belongs to evemc, not davemc, so this fails; evemc starts verified, and the
        // check below expects the failed attempt to leave it unverified.
        say("alice", "viewer5", "!verify davemc");
        server.awaitOutput("[to davemc] 「✗」", 10000);
        server.awaitOutput("[twitch #alice] streamingmodule: 「✗」", 10000);
        assertEquals(List.of("[papi evemc] 「✗」"), printedWhile("papi evemc %streamingdrops_verified%"));
    }

    @Test
    void aRewardRunsItsCommandsForTheRedeemerOrTheNamedUser() throws Exception {
        // The redemptions below are sent only once alice's bot listens to rewards.
        awaitPubSub("alice");
        // The title matches "free emeralds" in rewards.yml despite its capitals, and Viewer4 maps
        // to davemc.
        printedWhile("twitch redeem alice Viewer4 \"Free Emeralds\"");
        server.awaitOutput("[run] give davemc emerald 5", 10000);
        // An underscore stands for the space, and the @viewer5 in the text gives the reward to
        // evemc instead of the redeemer.
        printedWhile("twitch redeem alice viewer1 free_emeralds for @viewer5 please");
        server.awaitOutput("[run] give evemc emerald 5", 10000);
        // viewer1 has no linked player, so %player% becomes the Twitch name.
        printedWhile("twitch redeem alice viewer1 free_emeralds");
        server.awaitOutput("[run] give viewer1 emerald 5", 10000);
    }

    @Test
    void aRaidGivesRandomDropsToTheStreamersViewers() throws Exception {
        // alice is set live with viewer4 (davemc) chatting, and the raid prize is expected for
        // davemc.
        printedWhile("twitch live alice");
        printedWhile("twitch chatter alice viewer4");
        // the raid listener is set up right after the rewards one
        awaitPubSub("alice");
        // A raid sent before its listener is ready goes unseen, so it is resent every 0.5 s, up to
        // 10 times, until the plug-in logs it.
        for (int i = 0; i < 10 && !printed("Raid from raider1"); i++) {
            printedWhile("twitch raid alice raider1 3");
            Thread.sleep(500);
        }
        // With DropsOnRaid on, the GeneralDrops command from settings.yml runs for davemc; the 15
        // s wait allows for the resends above.
        server.awaitOutput("[run] give davemc raidprize 1", 15000);
    }

    /** Redeems an unknown reward until the channel's bot listens to its rewards. */
    private static void awaitPubSub(String channel) throws InterruptedException {
        // Up to 300 tries 100 ms apart, about 30 s, before the test fails.
        for (int i = 0; i < 300; i++) {
            List<String> lines = printedWhile("twitch redeem " + channel + " standin probe");
            // the stand-in's confirmation; the plug-in may print other lines meanwhile
            if (lines.stream().anyMatch(line -> line.matches(".*\\(to [1-9]\\d* PubSub connections\\)$")))
                return;
            Thread.sleep(100);
        }
        fail("no bot listens to the rewards of #" + channel);
    }
}
