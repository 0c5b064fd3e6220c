/*
 * Starts one server for the class, with alice as the only allowed streamer and VerifyAccount on,
 * plus three players: alice as op, bob with only sd.user.twitch and carl with no permission. Each
 * test runs console lines, either directly or as a player, and compares the lines printed for a
 * target. The run helper drops log and server lines. The tests share the server, so links and
 * settings they change stay in place for the tests that follow.
 */
package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The player jobs: /twitch, /sdprivate, /sdpublic, /topdrops, /sdtitle, /sdaction,
 * /sdchecktwitch, /sdsettings and tab completion, as the console, an op and streamer (alice, whose
 * channel is an allowed streamer), a player without permission (bob, who may only link his channel)
 * and one without any (carl).
 */
class PlayerJobsTest extends ServerTest {

    private static final String NO_PERMISSION = "You do not have the permission for this command!";
    /**
     * rewards.yml is where sdsettings saves the per-channel settings; the tests read it from disk
     * after each change.
     */
    private static final File REWARDS = Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops", "ChatBot", "rewards.yml").toFile();

    @BeforeAll
    static void start() throws IOException {
        startServer(Map.of("settings.yml", "AllowedStreamers:\n- alice\nVerifyAccount: true\n"));
        server.run("join alice");
        server.run("op alice");
        server.run("join bob");
        server.run("perm bob sd.user.twitch");
        server.run("join carl");
        // Each link hint is awaited here, so a hint printed later cannot land among a test's
        // captured lines.
        for (String name : List.of("alice", "bob", "carl"))
            server.awaitOutput("[to " + name + "] ❤ Link your twitch channel", 20000);
    }

    /** Runs a console line and returns the lines it printed for a target (log lines left out). */
    private static List<String> run(String consoleLine) {
        // Keeps messages, broadcasts, titles, action bars and tab results; lines starting with
        // [log] or [server] are left out.
        List<String> lines = new ArrayList<>();
        for (String line : printedWhile(consoleLine))
            if (!line.startsWith("[log]") && !line.startsWith("[server]"))
                lines.add(line);
        return lines;
    }

    @Test
    void twitchName() {
        // Before any linking, the channel shown is the player's own name.
        assertEquals(List.of("[to alice] alice"), run("as alice twitch"));
        assertEquals(List.of("[to alice] Please enter only your Twitch name (without URL)"), run("as alice twitch twitch.tv/alicechannel"));
        // The name is stored in lower case, so AliceChannel is then shown as alicechannel.
        assertEquals(List.of("[to alice] Your account has been linked to your twitch channel"), run("as alice twitch AliceChannel"));
        assertEquals(List.of("[to alice] alicechannel"), run("as alice twitch"));
        assertEquals(List.of("[to carl] " + NO_PERMISSION), run("as carl twitch carlchannel"));
        // a channel another player holds is refused
        assertEquals(List.of("[to bob] This twitch name cannot be used, because it is already linked to an account!"), run("as bob twitch alicechannel"));
        assertFalse(run("as bob twitch").contains("[to bob] alicechannel"));
        assertEquals(List.of("[to console] This command cannot be executed from the console!"), run("twitch"));
        // back to the channel that is an allowed streamer
        run("as alice twitch alice");
    }

    @Test
    void privateAndPublicMessages() {
        // %player% becomes the target's name, and the markdown link becomes a click event.
        assertEquals(List.of("[to alice] Hello alice, here is link <click:OPEN_URL:https://example.org>"),
                run("sdprivate alice Hello %player%, here is [link](https://example.org)"));
        // An unknown target gets nothing, and the console gets no reply.
        assertEquals(List.of(), run("sdprivate dave Hello"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), run("as bob sdprivate alice Hello"));
        assertEquals(List.of("[broadcast] Drops for all"), run("as alice sdpublic &6Drops for all"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), run("as bob sdpublic Hello"));
    }

    @Test
    void topDrops() {
        // With 0 drops each, the three players are listed alice, bob, carl; the argument 1 below
        // cuts the list to one entry.
        assertEquals(List.of("[to console] ======== Top 3 Drops ========", "[to console] 1. alice - 0", "[to console] 2. bob - 0", "[to console] 3. carl - 0"), run("topdrops"));
        assertEquals(List.of("[to bob] ======== Top 1 Drops ========", "[to bob] 1. alice - 0"), run("as bob topdrops 1"));
        // A count that is not a number still gives a header and three entries.
        assertEquals(4, run("topdrops notanumber").size());
    }

    @Test
    void titleAndActionBarFromTheConsoleOnly() {
        // Color codes are stripped from the title and action bar text.
        assertEquals(List.of("[title alice]   | Drops are coming"), run("sdtitle alice &6Drops are coming"));
        assertEquals(List.of("[actionbar bob] Next drop soon"), run("sdaction bob &bNext drop soon"));
        assertEquals(List.of("[to console] Player could not be found!"), run("sdtitle alice"));
        // Even an op player is refused; only the console may send titles and action bars.
        assertEquals(List.of("[to alice] " + NO_PERMISSION), run("as alice sdtitle bob Hi"));
        assertEquals(List.of("[to alice] " + NO_PERMISSION), run("as alice sdaction bob Hi"));
    }

    @Test
    void checkTwitchShowsVerification() {
        assertEquals(List.of("[to console] This command cannot be executed from the console!"), run("sdchecktwitch"));
        // bob links bobchannel first, so the check below sees a linked but unverified account.
        server.run("as bob twitch bobchannel");
        // linked but not verified: drops need a verified account while VerifyAccount is on
        assertEquals(List.of("[to bob] 「✗」"), run("as bob sdchecktwitch"));
        // what the chat command !verify runs
        run("sd verify alice bobchannel bob");
        assertTrue(run("as bob sdchecktwitch").contains("[to bob] 「✔」"));
        // the verification is kept in user.yml
        run("sd reload");
        assertTrue(run("as bob sdchecktwitch").contains("[to bob] 「✔」"));
    }

    @Test
    void settingsMenuOfAStreamer() {
        List<String> menu = run("as alice sdsettings");
        // Two header lines, five settings at indexes 2 to 6 and one closing line give eight lines.
        assertEquals(8, menu.size());
        assertTrue(menu.get(2).startsWith("[to alice] Enable StreamingDrops bot commands"));
        // The link sets the opposite of the current value: with true shown, the click sends false.
        assertTrue(menu.get(2).endsWith("<click:RUN_COMMAND:/sdsettings alice enablecommands false> <hover:current value (true)>"));
        assertTrue(menu.get(6).contains("<click:RUN_COMMAND:/sdsettings alice enableowndrops true>"));
        assertEquals(List.of("[to bob] " + NO_PERMISSION), run("as bob sdsettings"));
        assertEquals(List.of("[to console] This command cannot be executed from the console!"), run("sdsettings"));
    }

    @Test
    void everySettingIsSaved() {
        // Maps each subcommand name to the key it writes in rewards.yml under the streamer's
        // channel.
        Map<String, String> keys = Map.of("enablecommands", "EnableBotCommands", "enabledropsmessages", "ShowDropMessage",
                "enabletwitchchat", "ShowTwitchChat", "enablecolorcode", "ShowTwitchColorCodes", "enableowndrops", "GetOwnDrops");
        // false runs first, then true, so each key is rewritten once in each direction and ends
        // true.
        for (String value : List.of("false", "true")) {
            for (Map.Entry<String, String> setting : keys.entrySet()) {
                run("as alice sdsettings alice " + setting.getKey() + " " + value);
                // get is used instead of getBoolean, so a missing key gives null and fails; the
                // subcommand names the failing case.
                assertEquals(Boolean.valueOf(value), YamlConfiguration.loadConfiguration(REWARDS).get("Twitch.alice." + setting.getValue()), setting.getKey());
            }
        }
        // Index 5 is the color code setting, which now shows false.
        assertTrue(run("as alice sdsettings alice enablecolorcode false").get(5).endsWith("<hover:current value (false)>"));
        // a streamer without sd.admin.sd changes only the own settings
        server.run("join dora");
        server.run("perm dora sd.streamer.sdsettings");
        assertTrue(run("as dora sdsettings alice enablecommands false").contains("[to dora] " + NO_PERMISSION));
        // alice's value is still the true left by the loop.
        assertEquals(true, YamlConfiguration.loadConfiguration(REWARDS).get("Twitch.alice.EnableBotCommands"));
    }

    @Test
    void tabCompletion() {
        // The console gets every sd subcommand in alphabetical order; bob, without permission,
        // gets none.
        assertEquals(List.of("[tab console] [blacklist, dropsadd, help, info, reload, report, streamer, twitch, viewers, wiki]"), run("tab console sd "));
        assertEquals(List.of("[tab bob] []"), run("tab bob sd "));
        assertEquals(List.of("[tab alice] [list, add, remove]"), run("tab alice sd blacklist "));
        assertEquals(List.of("[tab alice] [force]"), run("tab alice sd reload "));
        // After streamer remove, the suggestions are the allowed streamers, here alice only.
        assertEquals(List.of("[tab alice] [alice]"), run("tab alice sd streamer remove "));
        assertEquals(List.of("[tab alice] [info, test, time, timer]"), run("tab alice drops "));
        assertEquals(List.of("[tab bob] []"), run("tab bob drops "));
        // Free message text gets no suggestions.
        assertEquals(List.of("[tab alice] []"), run("tab alice sdtwitchmessage Hello "));
    }
}
