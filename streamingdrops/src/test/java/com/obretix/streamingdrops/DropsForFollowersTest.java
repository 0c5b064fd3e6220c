/*
 * Tests drops when only Twitch followers may receive them. alice streams using only her own
 * emerald drop, since IncludeGeneralDrops is false, with four chatters of whom only bob follows.
 * DropChance 50 sets the share of chatters picked per drop, and non-followers who are picked get a
 * notice instead of items.
 */
package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Drops with DropsOnlyForFollower and a drop chance of 50: alice streams, bob, dave, eve and gil
 * watch, only bob follows. alice uses only her one special drop, fewer than RandomDrops, while
 * the general drops are more.
 */
class DropsForFollowersTest extends ServerTest {

	@BeforeAll
	static void start() throws Exception {
		startServer(Map.of("settings.yml", String.join("\n",
				"AllowedStreamers: [alice]",
				"GeneralDrops: ['give %player% stone 1', 'give %player% dirt 1', 'give %player% sand 1']",
				"StreamerDrops:",
				"  alice:",
				"    IncludeGeneralDrops: false",
				"    Drops: ['give %player% emerald 3']",
				"DropOptions:",
				"  DropChance: 50",
				"  RandomDrops: 2",
				"  DropsOnlyForFollower: true",
				"Debug: true",
				"UseCustomMetrics: false", ""),
				"ChatBot/.doNotTouch.sd", "oAuth: testoauth\nclientID: testclient\nbotName: sdbot\n"));
		server.run("join alice");
		// alice joins before going live; the viewers join before they are added as chatters.
		server.run("twitch live alice");
		for (String viewer : List.of("bob", "dave", "eve", "gil")) {
			server.run("join " + viewer);
			server.run("twitch chatter alice " + viewer);
		}
		server.run("twitch follow alice bob");
		server.run("perm alice sd.admin.give");
		// Waits until the bots report alice live on the server, so the first drop does not find
		// her offline.
		DropsTest.awaitLive("alice");
	}

	@Test
	void onlyFollowersGetDropsOthersGetTheNotice() throws Exception {
		server.clearOutput();
		// Taken after clearing, so since(from) covers only this test's output.
		int from = server.output().size();
		server.run("multirandomdrop alice 4");
		server.awaitOutput("[run] give bob emerald 3", 10000);
		server.awaitOutput("[to dave] Only followers on Twitch can receive drops!", 10000);
		server.awaitOutput("[to gil] Only followers on Twitch can receive drops!", 10000);
		// dave may be picked and told he must follow, but no give command may ever run for him.
		assertFalse(DropsTest.since(from).stream().anyMatch(l -> l.startsWith("[run] give dave")));
	}

	@Test
	void dropChanceIsTheShareOfViewersPicked() throws Exception {
		server.clearOutput();
		server.run("as alice drops test");
		// Half of the four chatters gives the expected "2 viewer" in this line.
		server.awaitOutput("2 viewer will be picked and checking, if they watching the streamer alice!", 10000);
	}

	@Test
	void viewersAreMarkedWhenNotFollowing() throws Exception {
		server.clearOutput();
		server.run("sd viewers alice");
		server.awaitOutput("[to console] bob", 10000);
		// Followers are listed by name alone, while every other chatter gets the "not following"
		// suffix.
		server.awaitOutput("[to console] dave not following", 10000);
	}
}
