/*
 * Starts one server with two allowed streamers and a 30-minute drop interval, then joins alice as
 * op and bob without permissions. Each sd subcommand is then checked from the console, as alice
 * and as bob. The messages helper keeps only lines sent to a target, and printed checks for one
 * exact line among them. Tests that change files on disk put them back or clear them first,
 * because the server is shared.
 */
package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The /sd jobs, each from the console, as an op (alice) and as a player without
 * permission (bob).
 */
class SdCommandsTest extends ServerTest {

    private static final String NO_PERMISSION = "You do not have the permission for this command!";
    /**
     * The plug-in's data folder under the working directory, where reload reads and report writes.
     */
    private static final Path FOLDER = Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops");

    @BeforeAll
    static void start() throws IOException {
        // Two streamers and Interval 30 are the values that sd info reports below.
        startServer(Map.of("settings.yml", "AllowedStreamers:\n- streamerone\n- streamertwo\nDropOptions:\n  Interval: 30\n"));
        server.run("join alice");
        server.run("op alice");
        server.run("join bob");
        // the link hint each of them gets 10 seconds after joining
        server.awaitOutput("[to alice] ❤ Link your twitch channel", 20000);
        // Both hints are awaited here, so they cannot land among a test's captured messages.
        server.awaitOutput("[to bob] ❤ Link your twitch channel", 20000);
    }

    private static boolean printed(List<String> lines, String line) {
        return lines.contains(line);
    }

    @Test
    void help() {
        String header = "=====> [Command /SD or /streamingdrops] <=====";
        assertTrue(printed(messages("sd help"), "[to console] " + header));
        assertTrue(printed(messages("sd"), "[to console] /sd reload force | Reloads all configuration files with reset of interval"));
        // An unknown subcommand gets only the pointer to /sd help.
        assertEquals(List.of("[to console] /sd help"), messages("sd nosuchthing"));
        assertTrue(printed(messages("as alice streamingdrops help"), "[to alice] " + header));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd help"));
    }

    @Test
    void info() {
        List<String> lines = messages("sd info");
        assertTrue(printed(lines, "[to console] Plugin Version: 1.0.0"));
        assertTrue(printed(lines, "[to console] Author: obretix"));
        // Counts the two names under AllowedStreamers.
        assertTrue(printed(lines, "[to console] Total supported streamer: 2"));
        assertTrue(printed(lines, "[to console] Interval (minutes): 30"));
        assertTrue(printed(messages("as alice sd info"), "[to alice] Total drops: 3"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd info"));
    }

    @Test
    void devinfo() {
        List<String> lines = messages("sd devinfo");
        assertTrue(printed(lines, "[to console] Connected with: StreamingModule"));
        // Each allowed streamer is listed with the bot it is connected with.
        assertTrue(printed(lines, "[to console] streamerone: StreamingModule"));
        assertTrue(printed(lines, "[to console] streamertwo: StreamingModule"));
        assertTrue(printed(messages("as alice sd devinfo"), "[to alice] Streamers connected with: "));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd devinfo"));
    }

    @Test
    void reload() throws IOException {
        Path settings = FOLDER.resolve("settings.yml");
        // The file is changed on disk, and a plain reload must pick up the new interval, 45.
        Files.writeString(settings, Files.readString(settings).replace("Interval: 30", "Interval: 45"));
        assertEquals(List.of("[to console] The configuration was successfully reloaded"), messages("sd reload"));
        assertTrue(printed(messages("sd info"), "[to console] Interval (minutes): 45"));
        // The interval is set back to 30 and loaded by a forced reload, so later info checks see
        // the start value again.
        Files.writeString(settings, Files.readString(settings).replace("Interval: 45", "Interval: 30"));
        assertEquals(List.of("[to alice] The configuration was successfully reloaded"), messages("as alice sd reload force"));
        assertTrue(printed(messages("sd info"), "[to console] Interval (minutes): 30"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd reload"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd reload force"));
    }

    @Test
    void report() throws IOException {
        Path zip = FOLDER.resolve("Report.zip");
        // Any old report is removed, so the existence check after bob's refusal shows that no file
        // was made.
        Files.deleteIfExists(zip);
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd report"));
        assertFalse(Files.exists(zip));
        // The confirmation comes first, and the zip exists once the command has returned.
        assertTrue(messages("sd report").get(0).startsWith("[to console] All configuration files and the last log file were stored in the StreamingDrops directory as \"Report.zip\""));
        List<String> entries = new ArrayList<>();
        // Collects the entry names, which keep the path relative to the data folder, e.g.
        // ChatBot/chatbot.yml.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
                entries.add(entry.getName());
        }
        assertTrue(entries.containsAll(List.of("settings.yml", "messages.yml", "user.yml", "ChatBot/chatbot.yml", "ChatBot/rewards.yml")), entries.toString());
        // a second report, with a file of the same name in a subfolder: all files, not the last report
        Files.createDirectories(FOLDER.resolve("backup"));
        // A second settings.yml in a subfolder must appear as backup/settings.yml, beside the top
        // one.
        Files.writeString(FOLDER.resolve("backup/settings.yml"), "Interval: 5\n");
        assertTrue(messages("as alice sd report").get(0).startsWith("[to alice] All configuration files"));
        entries.clear();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
                entries.add(entry.getName());
        }
        assertTrue(entries.containsAll(List.of("settings.yml", "backup/settings.yml", "latest.log")), entries.toString());
        // The report from the first run is still in the folder but must not be packed into the new
        // one.
        assertFalse(entries.contains("Report.zip"), entries.toString());
    }

    @Test
    void wiki() {
        String wiki = "Wiki: https://docs.example/streamingdrops/wiki";
        assertEquals(List.of("[to console] " + wiki), messages("sd wiki"));
        assertEquals(List.of("[to alice] " + wiki), messages("as alice sd wiki"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), messages("as bob sd wiki"));
    }

    @Test
    void test() {
        String url = "https://wwww.twitch.tv/samplechannel";
        assertEquals(List.of("[to console] " + url), messages("sd test"));
        assertEquals(List.of("[to alice] " + url), messages("as alice sd test"));
        // bob gets the same line as the others, so sd test is the one subcommand here that he may
        // run.
        assertEquals(List.of("[to bob] " + url), messages("as bob sd test"));
    }
}
