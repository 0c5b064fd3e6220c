/*
 * Tests the configuration commands against a running server by reading the plugin's YAML files
 * straight from disk after each command. A single server is started once for the whole class with
 * only the bot file supplied, so every other file comes from the first start's defaults. alice is
 * made op and bob is left without permissions, so each command can be checked as the console, an
 * op and an unprivileged player. Replies are compared as exact line lists, so an extra or reworded
 * reply fails the test.
 */
package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The configuration jobs: the files written on the first start, and the /sd streamer,
 * blacklist, twitch and dropsadd commands that change them, as the console, an op (alice) and a
 * player without permission (bob).
 */
class ConfigJobsTest extends ServerTest {

    private static final String NO_PERMISSION = "You do not have the permission for this command!";
    /**
     * Resolved against the working directory, so the tests expect to run from the folder the
     * server uses as its root.
     */
    private static final Path FOLDER = Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops");

    @BeforeAll
    static void start() throws IOException {
        // only the bot file: the first start writes all the others
        startServer(Map.of("ChatBot/.doNotTouch.sd", DropsTest.BOT));
        // The joins must come before op, and both link hints are awaited so no test starts while a
        // join is still being handled.
        server.run("join alice");
        server.run("op alice");
        server.run("join bob");
        server.awaitOutput("[to alice] ❤ Link your twitch channel", 20000);
        server.awaitOutput("[to bob] ❤ Link your twitch channel", 20000);
    }

    private static YamlConfiguration file(String name) {
        // Loads the file from disk on every call instead of caching it, so each assertion sees
        // what the plugin most recently wrote.
        return YamlConfiguration.loadConfiguration(new File(FOLDER.toFile(), name));
    }

    @Test
    void firstStartWritesDefaultsAndEditsSurviveReload() throws IOException {
        for (String name : List.of("settings.yml", "user.yml", "messages.yml", "offlinedrops.yml", "ChatBot/rewards.yml", "ChatBot/chatbot.yml"))
            assertTrue(Files.exists(FOLDER.resolve(name)), name);
        YamlConfiguration settings = file("settings.yml");
        assertEquals(60, settings.getInt("DropOptions.Interval"));
        assertEquals("#StreamingDrops", settings.getString("GlobalStreamerTag"));
        assertEquals("StreamingDrops", settings.getString("Discord.Username"));
        assertEquals("&b&n%streamer% - [Link]", settings.getString("Format.OnlineFormat"));
        assertEquals("&2The configuration was successfully reloaded", file("messages.yml").getString("Reload"));
        assertTrue(file("user.yml").getConfigurationSection("User") != null);
        assertTrue(file("ChatBot/rewards.yml").getConfigurationSection("Twitch") != null);
        YamlConfiguration chatbot = file("ChatBot/chatbot.yml");
        // Copying the keys into a list makes the assertion check their order as well as their
        // names, since Bukkit keeps YAML keys in file order.
        assertEquals(List.of("drops", "verify"), new ArrayList<>(chatbot.getConfigurationSection("Twitch").getKeys(false)));
        assertTrue(chatbot.getBoolean("Twitch.verify.Enabled"));
        assertEquals(List.of("sd verify %streamer% %twitchuser% %args_1%"), chatbot.getStringList("Twitch.verify.MinecraftCommands"));

        Path path = FOLDER.resolve("settings.yml");
        // String.replace leaves the file unchanged when the default line is written differently,
        // and the assertion on the saved format then fails rather than passing silently.
        Files.writeString(path, Files.readString(path).replace("TopDropsFormat: '&f%number%. &6%player%&f - %amount%'", "TopDropsFormat: '#%number% %player%: %amount%'"));
        assertEquals(List.of("[to console] The configuration was successfully reloaded"), messages("sd reload"));
        // a drop of another test may come first, so any player can be #1
        assertTrue(messages("topdrops 1").stream().anyMatch(line -> line.matches("\\[to console\\] #1 \\w+: \\d+")));
        assertEquals("#%number% %player%: %amount%", file("settings.yml").getString("Format.TopDropsFormat"));
    }

    @Test
    void streamerListAddRemove() {
        assertTrue(messages("sd streamer list").contains("[to console] examplestreamer"));
        assertEquals(List.of("[to console] User was added to the list"), messages("sd streamer add NewStreamer"));
        assertEquals(List.of("[to console] The User is already in your list!"), messages("sd streamer add NewStreamer"));
        // alice, as an op, sees the name with the capitals it was added with.
        assertTrue(messages("as alice sd streamer list").contains("[to alice] NewStreamer"));
        // add seeds the streamer's bot settings and an example reward
        YamlConfiguration rewards = file("ChatBot/rewards.yml");
        assertTrue(rewards.getBoolean("Twitch.newstreamer.EnableBotCommands"));
        assertEquals(List.of("randomdrop %streamer% %twitchuser%"), rewards.getStringList("Twitch.newstreamer.Rewards.your_twitch_reward_title"));
        // The name was added as "NewStreamer", so the lower-case remove succeeding shows removal
        // ignores case; the second remove then reports the name as not found.
        assertEquals(List.of("[to console] User was removed from the list"), messages("sd streamer remove newstreamer"));
        assertEquals(List.of("[to console] Player could not be found!"), messages("sd streamer remove newstreamer"));
        assertFalse(file("settings.yml").getStringList("AllowedStreamers").contains("NewStreamer"));
    }

    @Test
    void streamerRefusedInputs() {
        assertEquals(List.of("[to console] Please enter only your Twitch name (without URL)"), messages("sd streamer add twitch.tv/someone"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd streamer list"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd streamer add bobstream"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd streamer remove examplestreamer"));
        // Exact equality also relies on the add/remove test having taken NewStreamer out again,
        // whichever of the two runs first.
        assertEquals(List.of("examplestreamer"), file("settings.yml").getStringList("AllowedStreamers"));
    }

    @Test
    void blacklistListAddRemove() {
        assertTrue(messages("sd blacklist list").contains("[to console] nightbot"));
        assertEquals(List.of("[to alice] User was added to the list"), messages("as alice sd blacklist add SomeBot"));
        assertEquals(List.of("[to console] The User is already in your list!"), messages("sd blacklist add SomeBot"));
        // The entry is stored with the capitals given, while the removals below use lower case.
        assertTrue(file("settings.yml").getStringList("BlacklistForTwitchChannel").contains("SomeBot"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd blacklist remove somebot"));
        assertEquals(List.of("[to console] User was removed from the list"), messages("sd blacklist remove somebot"));
        assertEquals(List.of("[to console] Player could not be found!"), messages("sd blacklist remove somebot"));
        assertFalse(messages("sd blacklist list").contains("[to console] somebot"));
    }

    @Test
    void twitchOfAPlayer() throws InterruptedException {
        assertEquals(List.of("[to console] alice"), messages("sd twitch alice"));
        assertEquals(List.of("[to console] Player could not be found!"), messages("sd twitch carl"));
        // The URL form is refused before bob's stored channel is changed.
        assertEquals(List.of("[to console] Please enter only your Twitch name (without URL)"), messages("sd twitch bob twitch.tv/bobchannel"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd twitch bob bobchannel"));
        // The console reply echoes the newly set channel, and the drop below only finds bob if the
        // plugin already uses it.
        assertEquals(List.of("[to console] bobchannel"), messages("sd twitch bob bobchannel"));
        // a drop to the new channel reaches bob before any reload
        server.run("join examplestreamer");
        server.run("twitch live examplestreamer");
        server.run("twitch chatter examplestreamer bobchannel");
        DropsTest.awaitLive("examplestreamer");
        server.run("randomdrop examplestreamer bobchannel");
        server.awaitOutput("[run] give bob ", 10000);
        // the broadcast comes after the drop's commands and their messages
        server.awaitOutput("For watching examplestreamer, bob have received", 10000);
        // the channel set for bob is in user.yml, so it outlives a reload
        messages("sd reload");
        // Reading the value back through alice after the reload shows it was saved to disk, not
        // just held in memory.
        assertEquals(List.of("[to alice] bobchannel"), messages("as alice sd twitch bob"));
    }

    @Test
    void dropsAdd() {
        // Counting first keeps the assertions independent of how many general drops the defaults
        // hold.
        int before = file("settings.yml").getStringList("GeneralDrops").size();
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd dropsadd give %player% stone 1"));
        // The whole text after dropsadd, pipe included, is saved as one list entry, as the
        // assertion on drops.get(before) confirms.
        assertEquals(List.of("[to console] The new drop command was added!"), messages("sd dropsadd give %player% stone 1 | sdprivate %player% Stone!"));
        server.run("join nina");
        // nina gets only the dropsadd permission without op, showing that this node on its own is
        // enough.
        server.run("perm nina sd.admin.dropsadd");
        assertEquals(List.of("[to nina] The new drop command was added!"), messages("as nina sd dropsadd give %player% cake 2"));
        List<String> drops = file("settings.yml").getStringList("GeneralDrops");
        assertEquals(before + 2, drops.size());
        assertEquals("give %player% stone 1 | sdprivate %player% Stone!", drops.get(before));
        assertEquals("give %player% cake 2", drops.get(before + 1));
        // With, say, three default drops, both adds bring the count to five, and sd info must
        // report that same number.
        assertTrue(messages("sd info").contains("[to console] Total drops: " + (before + 2)));
    }
}
