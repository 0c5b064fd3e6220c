package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/**
 * The Twitch bot jobs around the bots and the streamers' keys: each streamer's bot joins
 * its channel, the key is shown and activated from the streamer's own chat, /sendtwitch and
 * /sdtwitchmessage, and Twitch chat shown in Minecraft. In the bot file alice's key is active,
 * bob's and cara's are not.
 */
class TwitchBotTest extends ServerTest {

    private static final Path BOT_FILE = Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops", "ChatBot", ".doNotTouch.sd");

    static String user(String name, String channel) {
        String uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
        return "  " + uuid + ":\n    Minecraftname: " + name + "\n    Twitchchannel: " + channel + "\n    DropsAmount: 0\n"
                + "    TwitchLinked: true\n    TwitchVerified: false\n";
    }

    @BeforeAll
    static void start() throws Exception {
        startServer(Map.of(
                "settings.yml", "AllowedStreamers:\n- alice\n- Bob\n- cara\n"
                        + "Format:\n  TwitchChatFormat: '%twitchuser% %twitchcolor% (%player%): %twitchmessage%'\n",
                "user.yml", "User:\n" + user("alicemc", "alice") + user("bobmc", "bob") + user("caramc", "cara") + user("davemc", "viewer4"),
                "ChatBot/.doNotTouch.sd", "botName: h6bot\noAuth: h6token\nclientID: h6client\nsecretKey: h6secret\nlist:\n"
                        + "- {streamer: alice, key: '?alicekey', active: true}\n"
                        + "- {streamer: bob, key: '?bobkey7', active: false, botName: otherbot}\n"
                        + "- {streamer: cara, key: '?carakey', active: false}\n"));
        for (String name : List.of("alicemc", "bobmc", "caramc")) {
            server.run("join " + name);
            server.run("op " + name);
        }
        for (String channel : List.of("alice", "bob", "cara"))
            awaitJoined(channel);
        awaitBotList("alice");
    }

    /** Sends a probe chat line until the channel's bot gets it; returns the number of bots that got it. */
    static int awaitJoined(String channel) throws InterruptedException {
        return awaitJoined(channel, false);
    }

    /**
     * Sends a probe chat line every 50 ms until a bot gets it (after no bot got one, when
     * afterGone); returns the number of bots that got it.
     */
    static int awaitJoined(String channel, boolean afterGone) throws InterruptedException {
        boolean gone = !afterGone;
        for (int i = 0; i < 600; i++) {
            List<String> lines = printedWhile("twitch say " + channel + " standin probe");
            // the stand-in's confirmation; the plug-in may print other lines meanwhile
            int bots = lines.stream().filter(line -> line.matches(".*\\(to \\d+ chat connections\\)$"))
                    .mapToInt(line -> Integer.parseInt(line.replaceAll(".*\\(to (\\d+) chat connections\\)$", "$1")))
                    .findFirst().orElseThrow();
            gone |= bots == 0;
            if (gone && bots > 0)
                return bots;
            Thread.sleep(50);
        }
        fail("no bot joined #" + channel);
        return 0;
    }

    private static int botListChecks;

    /**
     * Waits until the plug-in has handed over its new bots (after the last one is built, some time
     * after all have joined): a console sendtwitch to the (active) channel reaches its chat.
     */
    static void awaitBotList(String channel) throws InterruptedException {
        String text = "bots ready " + ++botListChecks;
        // one line at a time, so the chat's rate limit is not spent on these
        for (int i = 0; i < 10 && !printed("[twitch #" + channel + "] streamingmodule: " + text); i++) {
            server.run("sendtwitch " + channel + " " + text);
            for (int wait = 0; wait < 30 && !printed("[twitch #" + channel + "] streamingmodule: " + text); wait++)
                Thread.sleep(100);
        }
        assertTrue(printed("[twitch #" + channel + "] streamingmodule: " + text), "the bots were not handed over");
    }

    static boolean printed(String fragment) {
        return server.output().stream().anyMatch(line -> line.contains(fragment));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> register(String streamer) throws IOException {
        Map<String, Object> file = new Yaml().load(Files.readString(BOT_FILE));
        for (Map<String, Object> entry : (List<Map<String, Object>>) file.get("list"))
            if (streamer.equals(entry.get("streamer")))
                return entry;
        return null;
    }

    @Test
    void eachStreamerHasOneBotInItsChannelAndDevinfoNamesIt() throws Exception {
        List<String> lines = printedWhile("sd devinfo");
        assertTrue(lines.contains("[to console] Connected with: h6bot"), lines.toString());
        assertTrue(lines.contains("[to console] alice: h6bot"), lines.toString());
        assertTrue(lines.contains("[to console] Bob: otherbot"), lines.toString());
        assertTrue(lines.contains("[to console] cara: h6bot"), lines.toString());

        // a reload replaces the bots (all old ones leave before the first new one joins): one bot
        // in each channel again
        printedWhile("sd reload");
        assertEquals(1, awaitJoined("alice", true));
        assertEquals(1, awaitJoined("bob"));
        assertEquals(1, awaitJoined("cara"));
        awaitBotList("alice");
    }

    @Test
    void theStreamerActivatesTheKeyInTheOwnChat() throws Exception {
        assertTrue(printedWhile("as bobmc sdsettings").contains("[to bobmc] Your key: ?bobkey7"));

        // the key from a viewer is ignored; a wrong key from the streamer gets the failure answer,
        // which cannot reach the inactive channel, so the streamer is shown the key
        printedWhile("twitch say bob viewer1 ?bobkey7");
        printedWhile("twitch say bob Bob ?wrongkey");
        server.awaitOutput("[to bobmc] \"?bobkey7\"", 10000);
        assertFalse(printed("[twitch #bob]"));
        assertEquals(false, register("bob").get("active"));

        printedWhile("twitch say bob Bob ?BOBKEY7");
        server.awaitOutput("[twitch #bob] streamingmodule: Your channel has been successfully activated", 10000);
        assertEquals(true, register("bob").get("active"));
        assertEquals("?bobkey7", register("bob").get("key"));
    }

    @Test
    void sendTwitchNeedsThePermissionAndAnActiveKey() throws Exception {
        printedWhile("join evemc");
        assertTrue(printedWhile("as evemc sendtwitch alice not sent").contains("[to evemc] You do not have the permission for this command!"));
        printedWhile("perm evemc sd.admin.sendTwitch");
        printedWhile("as evemc sendtwitch ALICE hello chat");
        server.awaitOutput("[twitch #alice] streamingmodule: hello chat", 10000);

        // cara's key is not active: cara is shown her key instead
        printedWhile("sendtwitch cara hello cara");
        server.awaitOutput("[to caramc] \"?carakey\"", 10000);

        printedWhile("as alicemc sdtwitchmessage Hi &cthere");
        server.awaitOutput("[twitch #alice] streamingmodule: Hi there", 10000);
        assertFalse(printed("streamingmodule: not sent"));
        assertFalse(printed("[twitch #cara]"));
    }

    @Test
    void twitchChatIsShownToTheStreamerInTheChatFormat() throws Exception {
        String color = String.format("#%06X", "viewer4".hashCode() & 0xFFFFFF);
        printedWhile("twitch say alice Viewer4 &cred &lbold");
        server.awaitOutput("[to alicemc] Viewer4 " + color + " (davemc): red bold", 10000);
        // a viewer's markup is shown as typed, not as a link
        printedWhile("twitch say alice Viewer4 [free](https://example.org)");
        server.awaitOutput("[to alicemc] Viewer4 " + color + " (davemc): [free](https://example.org)", 10000);

        // switched off by the streamer: not shown (the command after it shows it was handled)
        printedWhile("as alicemc sdsettings alicemc enabletwitchchat false");
        printedWhile("twitch say alice viewer9 hidden line");
        printedWhile("twitch say alice viewer9 !drops");
        server.awaitOutput("[twitch #alice] streamingmodule: @viewer9 has received", 10000);
        printedWhile("as alicemc sdsettings alicemc enabletwitchchat true");
        assertFalse(printed("[to alicemc] viewer9"));
    }
}
