/*
 * Starts one server for the class with three players in user.yml, an active bot key for
 * alexstream, and a chat command and a channel reward whose commands carry placeholders. All tests
 * share that server and its growing output list. For that reason each helper notes the list size
 * first and reads only the lines added after its command. Only liveTags has an @Order, at
 * Integer.MAX_VALUE, so under OrderAnnotation it runs after every unannotated test, and the live
 * state it leaves cannot reach the offline checks.
 */
package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs: the PlaceholderAPI placeholders (through `papi`), placeholders in drop
 * commands, chat-bot answers and /sdtwitchmessage, and the Bedrock settings form. alex streams as
 * alexstream (5 drops, linked, verified), bob is linked as bobchannel but not verified (2 drops),
 * carol has not linked hers.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlaceholdersAndSettingsFormTest extends ServerTest {

    /**
     * What a yes/no placeholder prints: YES for true and NO for false, as the verified values of
     * alex and bob show.
     */
    private static final String YES = "「✔」";
    private static final String NO = "「✗」";

    private static String user(String name, String channel, int drops, boolean linked, boolean verified) {
        // A name-based UUID of "OfflinePlayer:" plus the name, as an offline-mode Bukkit server
        // derives it, so the entry belongs to the player joined later; e.g. user("bob",
        // "bobchannel", 2, true, false) yields DropsAmount: 2 and TwitchVerified: false.
        String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
        return "  " + uuid + ":\n    Minecraftname: " + name + "\n    Twitchchannel: " + channel + "\n    DropsAmount: " + drops
                + "\n    TwitchLinked: " + linked + "\n    TwitchVerified: " + verified + "\n";
    }

    @BeforeAll
    static void start() throws IOException {
        // The files are written before the start so the plug-in loads them on enable; mydrops has
        // no cooldown and runs in every channel, so repeated sends are all answered.
        startServer(Map.of(
                "settings.yml", "AllowedStreamers:\n- alexstream\n",
                "user.yml", "User:\n" + user("alex", "alexstream", 5, true, true) + user("bob", "bobchannel", 2, true, false)
                        + user("carol", "carol", 0, false, false),
                "ChatBot/.doNotTouch.sd", "list:\n- key: \"?h9key\"\n  active: true\n  streamer: \"alexstream\"\n"
                        + "oAuth: \"h9token\"\nclientID: \"h9client\"\nbotName: \"h9bot\"\n",
                "ChatBot/chatbot.yml", "Twitch:\n  mydrops:\n    Cooldown: 0\n    Channels: ['*']\n    ChannelExecuteWhitelist: ['*']\n"
                        + "    MinecraftCommands:\n    - 'sendtwitch %streamer% @%twitchuser% has %streamingdrops_dropsamount% drops, linked %streamingdrops_twitchlink%'\n",
                "ChatBot/rewards.yml", "Twitch:\n  alexstream:\n    Rewards:\n      papireward:\n"
                        + "      - 'sdpublic %player% redeemed with %streamingdrops_dropsamount% drops, verified %streamingdrops_verified%'\n"));
        for (String name : List.of("alex", "bob", "carol")) {
            server.run("join " + name);
            server.run("op " + name);
        }
    }

    /** The text `papi name text` prints. */
    private static String papi(String name, String text) {
        // Only lines added after this size are searched, so an older papi line for the same player
        // is never returned.
        int before = server.output().size();
        server.run("papi " + name + " " + text);
        List<String> out = server.output();
        // The first matching line is returned without its prefix, so an expansion to nothing
        // yields an empty string.
        for (String line : out.subList(before, out.size()))
            if (line.startsWith("[papi " + name + "] "))
                return line.substring(("[papi " + name + "] ").length());
        return fail("no papi line in " + out.subList(before, out.size()));
    }

    /** Repeats a `twitch ...` line until the web stand-in hands it to one of the bot's connections. */
    private static void untilDelivered(String line) throws InterruptedException {
        // Up to 60 tries, 500 ms apart, which is about 30 seconds.
        for (int i = 0; i < 60; i++) {
            int before = server.output().size();
            server.run(line);
            List<String> out = server.output();
            // "(to 1 " means one bot connection got this try; a try that reached no connection is
            // sent again.
            if (out.subList(before, out.size()).stream().anyMatch(l -> l.contains("(to 1 ")))
                return;
            Thread.sleep(500);
        }
        fail("the bot never connected for: " + line);
    }

    @Test
    void placeholdersOfTheAskingPlayer() {
        // One papi call checks eleven placeholders: an unknown streamingdrops key expands to
        // nothing, and a placeholder with another prefix stays as typed.
        String all = "%streamingdrops_twitch%|%streamingdrops_dropsamount%|%streamingdrops_topdropsprefix%|%streamingdrops_streamerlivetag%"
                + "|%streamingdrops_streamerstatustag%|%streamingdrops_generaldropsamount%|%streamingdrops_senddrops%"
                + "|%streamingdrops_verified%|%streamingdrops_twitchlink%|%streamingdrops_nosuchkey%|%other_twitch%";
        // alex has the most drops, so he gets the top-drops prefix; while he is offline his live
        // tag is empty and the status tag reads [Offline].
        assertEquals("alexstream|5|◄✪►||[Offline]|3|7|" + YES + "|" + YES + "||%other_twitch%", papi("alex", all));
        // bob is linked but not verified, below the top amount and no configured streamer
        assertEquals("bobchannel|2||||3|7|" + NO + "|" + YES + "||%other_twitch%", papi("bob", all));
        // Only the form of the value, a whole number, is checked, since the value depends on the
        // drop timer.
        assertTrue(papi("carol", "%streamingdrops_nextdroptime%").matches("\\d+"));
    }

    @Test
    void placeholdersOfAnotherPlayer() {
        // A name suffix picks that player in any case (_Bob matches bob); carol, who has not
        // linked, gets NO for both.
        assertEquals(YES + "|" + NO + "|[Offline]|" + NO + "|" + NO,
                papi("carol", "%streamingdrops_twitchlink_Bob%|%streamingdrops_verified_bob%|%streamingdrops_streamerlivetag_alex%"
                        + "|%streamingdrops_twitchlink_carol%|%streamingdrops_verified_carol%"));
        // a name the plug-in does not know
        assertEquals("||[Offline]", papi("alex", "%streamingdrops_twitchlink_nobody%|%streamingdrops_verified_nobody%|%streamingdrops_streamerlivetag_nobody%"));
    }

    @Test
    void rewardDropCommandFillsPlaceholders() throws InterruptedException {
        // The reward's placeholders take the values of bob, the player linked to the viewer
        // bobchannel, which gives 2 drops and NO.
        untilDelivered("twitch redeem alexstream bobchannel papireward");
        server.awaitOutput("[broadcast] bob redeemed with 2 drops, verified " + NO, 20000);
    }

    @Test
    void chatBotAnswerFillsPlaceholders() throws InterruptedException {
        // %streamer% becomes alexstream, so the answer is posted there, with the values of bob,
        // who is linked to bobchannel.
        untilDelivered("twitch say alexstream bobchannel !mydrops");
        server.awaitOutput("[twitch #alexstream] streamingmodule: @bobchannel has 2 drops, linked " + YES, 20000);
        // a viewer who linked no account gets the streamer's values
        untilDelivered("twitch say alexstream stranger !mydrops");
        server.awaitOutput("[twitch #alexstream] streamingmodule: @stranger has 5 drops, linked " + YES, 20000);
    }

    @Test
    void twitchMessageFillsPlaceholders() {
        // The line runs as alex, so his values fill the placeholders and the message goes to his
        // channel.
        server.run("as alex sdtwitchmessage from alex: %streamingdrops_dropsamount% drops, verified %streamingdrops_verified%");
        server.awaitOutput("[twitch #alexstream] streamingmodule: from alex: 5 drops, verified " + YES, 20000);
    }

    @Test
    void bedrockPlayerGetsTheSettingsForm() {
        // Marks bob as a Bedrock player, so sdsettings opens a form instead of the chat menu.
        server.run("bedrock bob");
        server.run("as bob sdsettings");
        List<String> out = server.output();
        // lastIndexOf takes the newest form title; the five toggles follow the key label, numbered
        // 1 to 5.
        int title = out.lastIndexOf("[form bob] title: StreamingDrops Settings");
        assertTrue(title >= 0, "no form");
        assertTrue(out.get(title + 1).startsWith("[form bob] 0 label: Your key: ?"));
        assertEquals(List.of("[form bob] 1 toggle: Enable StreamingDrops bot commands (default true)",
                "[form bob] 2 toggle: Show Twitch Chat in Minecraft (default true)",
                "[form bob] 3 toggle: Show drop message in twitch chat (default true)",
                "[form bob] 4 toggle: Show color codes from Twitch chat (default false)",
                "[form bob] 5 toggle: Get drops from own stream (default true)"), out.subList(title + 2, title + 7));

        // The answers go in toggle order and are read back below from rewards.yml under
        // bobchannel, bob's linked channel.
        server.run("form bob false true false true false");
        YamlConfiguration rewards = YamlConfiguration.loadConfiguration(
                Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops", "ChatBot", "rewards.yml").toFile());
        // Each default is the opposite of the expected value, so a key left unwritten also fails
        // the check.
        assertFalse(rewards.getBoolean("Twitch.bobchannel.EnableBotCommands", true));
        assertTrue(rewards.getBoolean("Twitch.bobchannel.ShowTwitchChat", false));
        assertFalse(rewards.getBoolean("Twitch.bobchannel.ShowDropMessage", true));
        assertTrue(rewards.getBoolean("Twitch.bobchannel.ShowTwitchColorCodes", false));
        assertFalse(rewards.getBoolean("Twitch.bobchannel.GetOwnDrops", true));
    }

    @Test
    void javaPlayerGetsTheChatMenu() {
        int before = server.output().size();
        server.run("as carol sdsettings");
        List<String> out = server.output().subList(before, server.output().size());
        assertTrue(out.contains("[to carol] ===============[ StreamingDrops Settings ]==============="), out.toString());
        // carol is not a Bedrock player, so she gets the chat menu and no form line.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[form carol]")));
    }

    /** Last: the live state stays for the rest of the run. */
    @Test
    @Order(Integer.MAX_VALUE)
    void liveTags() {
        server.run("twitch live alexstream h9 stream");
        server.run("sd reload force");
        // The live event and the forced reload come first; the tags are read only after the live
        // broadcast appears.
        server.awaitOutput("[broadcast] The streamer alexstream is now live", 30000);
        assertEquals("[Live]|[Live]", papi("alex", "%streamingdrops_streamerlivetag%|%streamingdrops_streamerstatustag%"));
        assertEquals("[Live]", papi("carol", "%streamingdrops_streamerlivetag_alex%"));
    }
}
