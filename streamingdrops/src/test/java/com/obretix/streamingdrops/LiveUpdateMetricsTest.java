/*
 * Tests the live announcements, the update notice and metrics against one server. Each forced
 * reload runs a live checker over the allowed streamers in list order, and it announces a streamer
 * who is live on Twitch and on the server, in chat and through the Discord webhook. Many tests
 * only know a later streamer was checked when its announcement appears, so the order of STREAMERS
 * matters. count() searches all collected output, so repeated announcements from earlier checks
 * are counted as well. The update version property is set before the server starts.
 */
package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The jobs: the live announcement (chat and Discord webhook) that the live checker
 * makes at each forced reload, the update notice, and the metrics at start.
 */
class LiveUpdateMetricsTest extends ServerTest {

    private static final Path MESSAGES = Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops", "messages.yml");
    /**
     * paul and pete come before dave and quinn and quincy after him, which awaitDaveChecked
     * depends on; nora and rita are appended last.
     */
    private static final String[] STREAMERS = {"alice", "bob", "carl", "paul", "pete", "dave", "quinn", "quincy"};

    @BeforeAll
    static void start() throws IOException {
        // the update stand-in answers 1.2.0 from the first check on; the plug-in is 1.0.0
        System.setProperty("standin.update", "1.2.0");
        startServer(Map.of(
                "settings.yml", "AllowedStreamers: [" + String.join(", ", STREAMERS) + ", nora, rita]\nUseCustomMetrics: true\n"
                        + "StreamerDrops:\n  nora:\n    UseGlobalStreamerTag: true\n"
                        + "Discord:\n  SendLiveMessage: true\n  Webhook_Url: https://discord.com/api/webhooks/1/token\n  Username: LiveBot\n",
                "messages.yml", "Discord:\n  Title: '%streamer% is live: %twitchtitle%- %twitchgame%'\n  ContentMessage: 'Hey @here'\n",
                "ChatBot/.doNotTouch.sd", "botName: streamingmodule\noAuth: oauthtoken\nclientID: clientid\nsecretKey: secret\nlist: []\n"));
        for (String streamer : STREAMERS)
            server.run("join " + streamer);
        // the link hint each player gets 10 seconds after joining, once its user data is saved
        for (String streamer : STREAMERS)
            server.awaitOutput("[to " + streamer + "] ❤ Link your twitch channel", 20000);
    }

    private static long count(String fragment) {
        // Counts across all collected output, not only the lines since the last command.
        return server.output().stream().filter(line -> line.contains(fragment)).count();
    }

    private static void setBroadcast(String text) throws IOException {
        // The (?m) flag anchors ^ and $ at each line, so only the StreamerLiveBroadcast line is
        // replaced; without that key, nothing in the file changes.
        String messages = Files.readString(MESSAGES).replaceAll("(?m)^StreamerLiveBroadcast: .*$", "StreamerLiveBroadcast: '" + text + "'");
        Files.writeString(MESSAGES, messages);
    }

    /** Puts the streamer live on Twitch and waits until /online (through the bots) lists it. */
    private static void goLive(String streamer, String title) throws InterruptedException {
        server.run("twitch live " + streamer + " " + title);
        int before = server.output().size();
        // Polls /online up to 60 times, 500 ms apart, and returns without failing when the
        // streamer never appears, leaving later awaits to catch it.
        for (int i = 0; i < 60; i++) {
            List<String> lines = server.output();
            if (lines.subList(before, lines.size()).stream().anyMatch(line -> line.startsWith("[to console] " + streamer)))
                return;
            server.run("online");
            Thread.sleep(500);
        }
    }

    private static String announcement(String streamer) {
        return "[broadcast] The streamer " + streamer + " is now live...";
    }

    @Test
    void liveStreamerOnTheServerIsAnnouncedInChatAndOnDiscord() throws Exception {
        setBroadcast("&6The streamer &2%streamer% &6is now live...");
        // The first forced reload picks up the edited broadcast before alice goes live, and the
        // second one announces her.
        server.run("sd reload force");
        goLive("alice", "Big stream game=Minecraft");
        server.run("sd reload force");
        server.awaitOutput(announcement("alice"), 20000);
        String post = server.awaitOutput("\"url\":\"https://twitch.tv/alice\"", 20000);
        // Strips the "[webhook] " prefix so the rest of the line parses as the posted JSON body.
        JsonObject json = JsonParser.parseString(post.substring("[webhook] ".length())).getAsJsonObject();
        JsonObject embed = json.getAsJsonArray("embeds").get(0).getAsJsonObject();
        // The title template filled with alice, her title and game yields this exact text,
        // trailing space included.
        assertEquals("alice is live: Big stream - Minecraft ", embed.get("title").getAsString());
        assertEquals("https://twitch.tv/alice", embed.get("url").getAsString());
        assertTrue(embed.getAsJsonObject("thumbnail").get("url").getAsString().contains("alice-profile_image"));
        assertTrue(embed.getAsJsonObject("image").get("url").getAsString().contains("live_user_alice"));
        assertEquals("Powered by StreamingDrops", embed.getAsJsonObject("footer").get("text").getAsString());
        // The second embed field holds the stream link.
        assertEquals("https://twitch.tv/alice", embed.getAsJsonArray("fields").get(1).getAsJsonObject().get("value").getAsString());
        assertEquals("Hey @here", json.get("content").getAsString());
        assertEquals("LiveBot", json.get("username").getAsString());
        assertTrue(json.has("avatar_url"));
    }

    /**
     * Waits until a live checker that started after this call has checked dave: the checker that
     * announces before (listed before dave, live from now on) checks dave after this call, and
     * once after (listed after dave, live from then on) is announced, that checker is past dave.
     */
    private static void awaitDaveChecked(String before, String after) throws Exception {
        goLive(before, "Barrier");
        server.run("sd reload force");
        server.awaitOutput(announcement(before), 20000);
        goLive(after, "Barrier");
        server.run("sd reload force");
        server.awaitOutput(announcement(after), 20000);
    }

    @Test
    void aStreamIsAnnouncedOnceAndAgainAfterGoingOffline() throws Exception {
        setBroadcast("&6The streamer &2%streamer% &6is now live...");
        server.run("sd reload force");
        goLive("dave", "First");
        server.run("sd reload force");
        server.awaitOutput(announcement("dave"), 20000);
        awaitDaveChecked("paul", "quinn");
        // The checks run by awaitDaveChecked saw dave still live, and the count staying at one
        // shows he was not announced again.
        assertEquals(1, count(announcement("dave")));
        server.run("twitch offline dave");
        // A full check while dave is offline resets his state, so going live again earns a second
        // announcement.
        awaitDaveChecked("pete", "quincy");
        goLive("dave", "Second");
        server.run("sd reload force");
        // Waits up to 40 × 500 ms for the second announcement.
        for (int i = 0; i < 40 && count(announcement("dave")) < 2; i++)
            Thread.sleep(500);
        assertEquals(2, count(announcement("dave")));
    }

    @Test
    void aStreamerWhoJoinsAfterGoingLiveIsAnnouncedThen() throws Exception {
        setBroadcast("&6The streamer &2%streamer% &6is now live...");
        // nora goes live while she is still off the server.
        server.run("twitch live nora Late");
        server.run("join rita");
        server.awaitOutput("[to rita] ❤ Link your twitch channel", 20000);
        // rita is checked after nora: once she is announced, nora was checked while not on the server
        goLive("rita", "Barrier");
        server.run("sd reload force");
        server.awaitOutput(announcement("rita"), 20000);
        // nora was checked before rita, while she was live but not joined, and got no
        // announcement.
        assertEquals(0, count(announcement("nora")));
        server.run("join nora");
        server.awaitOutput("[to nora] ❤ Link your twitch channel", 20000);
        server.run("sd reload force");
        server.awaitOutput(announcement("nora"), 20000);
    }

    @Test
    void commandMarkerRunsTheTextAsCommand() throws Exception {
        // The [*command*] prefix makes the text run as a console command instead of a broadcast,
        // while the Discord post is still sent.
        setBroadcast("[*command*]say %streamer% went live");
        server.run("sd reload force");
        goLive("bob", "Bob's stream");
        server.run("sd reload force");
        server.awaitOutput("[run] say bob went live", 20000);
        server.awaitOutput("\"url\":\"https://twitch.tv/bob\"", 20000);
        assertEquals(0, count(announcement("bob")));
    }

    @Test
    void singleSpaceTurnsTheChatAnnouncementOff() throws Exception {
        setBroadcast(" ");
        server.run("sd reload force");
        goLive("carl", "Carl's stream");
        server.run("sd reload force");
        server.awaitOutput("\"url\":\"https://twitch.tv/carl\"", 20000);
        // A single-space text sends no chat line at all, not even an empty broadcast, while the
        // webhook still posts.
        assertTrue(server.output().stream().noneMatch(line -> line.trim().equals("[broadcast]")));
        assertEquals(0, count(announcement("carl")));
    }

    @Test
    void updateNoticeReachesOpsAndTheConsole() {
        String notice = "New Version for StreamingDrops 1.2.0 available!";
        server.run("join olga");
        server.run("op olga");
        server.run("as olga sd update");
        server.awaitOutput("[to olga] " + notice, 10000);
        server.run("quit olga");
        server.run("join olga");
        // Two notices, one from sd update and one from rejoining, show ops also get the notice
        // when they join.
        assertEquals(2, count("[to olga] " + notice));
        server.run("sd update");
        server.awaitOutput("[to console] " + notice, 10000);
        server.run("as alice sd update");
        // alice is not an op in this class, so sd update gives her no notice.
        assertEquals(0, count("[to alice] " + notice));
    }

    @Test
    void customMetricsStartWithoutError() {
        // With UseCustomMetrics true, no output line mentions Metrics after start.
        assertEquals(0, count("Metrics"));
    }
}
