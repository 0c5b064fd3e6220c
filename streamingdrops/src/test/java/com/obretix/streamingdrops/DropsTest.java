/*
 * Tests scheduled and manual drops, offline storage and the join, quit and kick handlers on one
 * server started for the whole class. alice and zoe go live, bob, carol and ivy chat in alice's
 * channel, and awaitLive blocks until the bots report each streamer on the server. Tests read the
 * output lines produced since a saved index and the YAML files written under the plugin folder.
 * Several tests leave drops in user.yml, so counts are asserted as at least one, not exact.
 * SETTINGS and the helpers are package-visible, and other test classes reuse BOT and awaitLive.
 */
package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Drops, offline drops and the player events, run from the console of the stand-in server: alice
 * and zoe stream, bob, carol and ivy watch alice.
 */
class DropsTest extends ServerTest {

	/**
	 * DropChance 100 with three chatters picks every one of them; the once-marked AlwaysCommand
	 * runs a single time per drop, the other once for each viewer.
	 */
	static final String SETTINGS = String.join("\n",
			"AllowedStreamers: [alice, zoe]",
			"GeneralDrops: ['give %player% emerald 3']",
			"DropOptions:",
			"  DropChance: 100",
			"  RandomDrops: 2",
			"StreamerDrops:",
			"  alice:",
			"    Drops: ['give %player% diamond 20 | sendtwitch %streamer% @%twitchuser% got diamonds']",
			"AlwaysCommands: ['[*once*] say once for %streamer%', 'say always %player%']",
			"SendStreamerListOnJoin: true",
			"Debug: true",
			"UseCustomMetrics: false", "");

	/** The bot's credentials, with alice's channel already activated for bot messages. */
	static final String BOT = String.join("\n",
			"list:",
			"- key: '?h5key'",
			"  active: true",
			"  streamer: alice",
			"oAuth: testoauth",
			"clientID: testclient",
			"botName: sdbot", "");

	@BeforeAll
	static void start() throws Exception {
		startServer(Map.of("settings.yml", SETTINGS, "ChatBot/.doNotTouch.sd", BOT));
		for (String name : List.of("alice", "zoe", "bob", "carol", "ivy", "frank"))
			server.run("join " + name);
		// carol joins once and then quits, so she has a user.yml entry but is offline when drops
		// are given.
		server.run("quit carol");
		// alice needs this node to run "drops test" through the as command.
		server.run("perm alice sd.admin.give");
		server.run("twitch live alice");
		server.run("twitch live zoe");
		for (String viewer : List.of("bob", "carol", "ivy"))
			server.run("twitch chatter alice " + viewer);
		server.run("twitch chatter zoe bob");
		awaitLive("alice");
		awaitLive("zoe");
	}

	/** Runs /online from the console until the bots see the streamer live on the server. */
	static void awaitLive(String streamer) throws InterruptedException {
		// Up to 60 tries, each waiting at most 10 seconds for the /online header and then another
		// 300 ms for the streamer lines after it.
		for (int i = 0; i < 60; i++) {
			server.clearOutput();
			int from = server.output().size();
			server.run("online");
			server.awaitOutput("currently", 10000);
			Thread.sleep(300);
			// Only lines printed since this try's /online are searched, so an older listing cannot
			// count.
			if (since(from).contains("[to console] " + streamer))
				return;
		}
		fail(streamer + " never showed as live");
	}

	static List<String> since(int from) {
		List<String> lines = server.output();
		// Returns every line from index from onward; callers take from right after clearOutput.
		return lines.subList(from, lines.size());
	}

	static Path file(String name) {
		return Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops", name);
	}

	static YamlConfiguration yaml(String name) {
		return YamlConfiguration.loadConfiguration(new File(file(name).toString()));
	}

	static String uuid(String player) {
		YamlConfiguration user = yaml("user.yml");
		// user.yml is keyed by UUID, so the player's name has to be looked up under each entry.
		for (String uuid : user.getConfigurationSection("User").getKeys(false))
			if (player.equals(user.getString("User." + uuid + ".Minecraftname")))
				return uuid;
		// Throwing AssertionError makes a missing player fail the test with the name in the
		// message.
		throw new AssertionError(player + " is not in user.yml");
	}

	@Test
	void scheduledDropRunsEveryDropCommandForAnOnlineViewer() throws Exception {
		server.clearOutput();
		int from = server.output().size();
		server.run("as alice drops test");
		server.awaitOutput("[run] give bob emerald 3", 10000);
		server.awaitOutput("[run] give bob diamond 20", 10000);
		server.awaitOutput("[run] say always bob", 10000);
		server.awaitOutput("[run] say once for alice", 10000);
		assertTrue(server.awaitOutput("@bob got diamonds", 10000).startsWith("[twitch #alice]"));
		List<String> lines = since(from);
		// Exactly one line, although at least two viewers were picked, shows the [*once*] command
		// runs once per drop.
		assertEquals(1, lines.stream().filter("[run] say once for alice"::equals).count());
		assertFalse(lines.stream().anyMatch(l -> l.contains("[*once*]") && l.startsWith("[run]")));
		// At least one, because other tests also give drops to bob.
		assertTrue(yaml("user.yml").getInt("User." + uuid("bob") + ".DropsAmount") >= 1);
	}

	@Test
	void offlineViewersDropIsStoredAndDeliveredAfterJoin() throws Exception {
		assertEquals("carol", yaml("user.yml").getString("User." + uuid("carol") + ".Twitchchannel"));
		server.clearOutput();
		server.run("as alice drops test");
		// carol is offline, so her commands are saved instead of run.
		server.awaitOutput("drops will be given to carol!", 10000);
		String carol = uuid("carol");
		List<String> stored = yaml("offlinedrops.yml").getStringList("Offline." + carol + ".Commands");
		assertTrue(stored.contains("give %player% emerald 3"));
		// %streamer% and %twitchuser% are already filled in when the command is stored, while
		// %player% stays for delivery.
		assertTrue(stored.contains("sendtwitch alice @carol got diamonds"));
		assertTrue(yaml("offlinedrops.yml").getInt("Offline." + carol + ".Amount") >= 1);

		server.run("perm carol sd.user.online");
		server.run("join carol");
		// SendStreamerListOnJoin makes carol's join also print the live streamer link checked
		// below.
		server.awaitOutput("[to carol] ❤ Link your twitch channel", 15000);
		server.awaitOutput("[run] give carol emerald 3", 15000);
		server.awaitOutput("[to carol] alice - [Link] <click:OPEN_URL:https://www.twitch.tv/alice>", 15000);
		// Delivery empties the stored list, so the same drop cannot be run twice.
		assertTrue(yaml("offlinedrops.yml").getStringList("Offline." + carol + ".Commands").isEmpty());
		assertTrue(yaml("user.yml").getInt("User." + carol + ".DropsAmount") >= 1);
	}

	@Test
	void dropsDeliversStoredDropsOnlyToAPlayerInAnAllowedWorldWithRoom() throws Exception {
		server.run("perm ivy sd.user.drops");
		// In the creative world the drop is stored rather than given, so no give line for ivy may
		// appear.
		server.run("world ivy creative");
		server.clearOutput();
		int from = server.output().size();
		server.run("randomdrop alice ivy");
		server.awaitOutput("drops will be given to ivy!", 10000);
		assertFalse(since(from).stream().anyMatch(l -> l.startsWith("[run] give ivy")));

		server.run("world ivy world");
		server.run("fullinv ivy");
		server.run("as ivy drops");
		server.awaitOutput("[to ivy] It was checked if offline drops are pending for you!", 5000);
		// The inventory check comes after the pending-drops notice, and the drop stays stored, as
		// the next assertion shows.
		assertEquals("[to ivy] Please empty your inventory first to be able to receive Twitch Drops!",
				server.awaitOutput("Please empty your inventory", 5000));
		assertFalse(yaml("offlinedrops.yml").getStringList("Offline." + uuid("ivy") + ".Commands").isEmpty());

		// After the second fullinv the inventory no longer counts as full, so the stored emerald
		// drop is given.
		server.run("fullinv ivy");
		server.run("as ivy drops");
		server.awaitOutput("[run] give ivy emerald 3", 5000);
	}

	@Test
	void dropsTimeCountsMinutesUntilTheNextDrop() throws Exception {
		// Retries up to 20 times, 250 ms apart, and passes once a reply ends in "under 60
		// minutes!".
		for (int i = 0; i < 20; i++) {
			server.clearOutput();
			server.run("drops time");
			if (server.awaitOutput("The next drop will be in under", 5000).endsWith("under 60 minutes!"))
				return;
			Thread.sleep(250);
		}
		fail("the next drop after the start was not 60 minutes away");
	}

	@Test
	void dropsInfoShowsTheSavedDropCount() throws Exception {
		server.run("perm bob sd.user.drops.info");
		server.clearOutput();
		server.run("randomdrop alice bob");
		// Waiting for bob's always-command ensures the drop has finished before the saved count is
		// read.
		server.awaitOutput("[run] say always bob", 10000);
		server.run("as bob drops info");
		int saved = yaml("user.yml").getInt("User." + uuid("bob") + ".DropsAmount");
		assertTrue(saved >= 1);
		// The reply must show the same number as the DropsAmount stored in user.yml.
		server.awaitOutput("[to bob] You have already received " + saved + " drops for watching streams.", 5000);
	}

	@Test
	void randomDropsAreForTheConsoleOnly() throws Exception {
		server.clearOutput();
		int from = server.output().size();
		server.run("as bob randomdrop alice bob");
		server.awaitOutput("[to bob] You do not have the permission for this command!", 5000);
		server.run("multirandomdrop alice 2");
		server.awaitOutput("2 viewer will be picked and checking, if they watching the streamer alice!", 10000);
		server.run("randomdrop alice ivy");
		server.awaitOutput("1 viewer will be picked and checking, if they watching the streamer alice!", 10000);
		server.awaitOutput("ivy (twitch) was picked for streamner alice", 10000);
		// the three picks end with their always-command: no drop runs on into the next test
		for (int i = 0; i < 100 && since(from).stream().filter(l -> l.startsWith("[run] say always ")).count() < 3; i++)
			Thread.sleep(100);
	}

	@Test
	void onlineListsLiveStreamersOnTheServerAsLinks() throws Exception {
		server.run("perm bob sd.user.online");
		server.clearOutput();
		server.run("as bob online");
		server.awaitOutput("[to bob] The following supported streamers are currently live:", 5000);
		server.awaitOutput("[to bob] alice - [Link] <click:OPEN_URL:https://www.twitch.tv/alice>", 5000);
	}

	@Test
	void quitRemovesTheStreamerFromTheOnlineList() throws Exception {
		server.run("quit zoe");
		server.clearOutput();
		int from = server.output().size();
		server.run("randomdrop zoe bob");
		// zoe is still live on Twitch, but after leaving the server no viewer may be picked for
		// her.
		server.awaitOutput("Streamer zoe is not on the minecraft server", 10000);
		assertFalse(since(from).stream().anyMatch(l -> l.contains("was picked for streamner zoe")));
		// zoe rejoins so later tests find her on the server again.
		server.run("join zoe");
	}

	@Test
	void kickOfABannedPlayerBlacklistsTheirChannel() throws Exception {
		server.run("perm frank sd.user.twitch");
		server.clearOutput();
		server.run("as frank twitch frankytv");
		server.awaitOutput("[to frank] Your account has been linked to your twitch channel", 5000);
		server.run("kick frank");
		// The raw lines are searched because the kick should add the channel as a list entry in
		// settings.yml.
		assertTrue(Files.readAllLines(file("settings.yml")).contains("- frankytv"));
	}
}
