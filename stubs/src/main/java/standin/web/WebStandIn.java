// Stand-in for the web services the plug-in and twitch4j call (Twitch Helix and id.twitch.tv, Twitch chat and
// PubSub, decapi.me, the old TMI chatters URL, the api.spigotmc.org update check, Discord webhooks): the entry
// class with the state the console lines set. Every answer is computed from this state.
package standin.web;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsServer;

public final class WebStandIn {
	/** Host names answered over HTTPS, and those answered over secure WebSockets (IRC and PubSub). */
	static final String[] HTTPS_HOSTS = {"api.twitch.tv", "id.twitch.tv", "tmi.twitch.tv", "decapi.me",
			"api.spigotmc.org", "discord.com", "discordapp.com"};
	static final String[] SOCKET_HOSTS = {"irc-ws.chat.twitch.tv", "pubsub-edge.twitch.tv"};

	/** One Twitch channel as the console lines made it. */
	static final class Channel {
		final String login;
		boolean live;
		String title = "";
		String game = "";
		Instant startedAt;
		final Set<String> chatters = new LinkedHashSet<>();
		final Map<String, Instant> followers = new LinkedHashMap<>();

		Channel(String login) {
			this.login = login;
		}
	}

	private static final Pattern GAME = Pattern.compile("(?:^|\\s)game=(\\S+)");

	private final PrintStream out;
	private final Map<String, Channel> channels = new LinkedHashMap<>();
	private final Map<String, String> displayNames = new LinkedHashMap<>();
	/** The bot account the validate endpoint reports; the plug-in's bot name when none is stored. */
	final String botLogin = System.getProperty("standin.bot", "streamingmodule").toLowerCase(Locale.ROOT);
	final Instant started = Instant.now().truncatedTo(ChronoUnit.SECONDS);
	private String version = System.getProperty("standin.update", "1.0.0");
	private final List<HttpsServer> httpsServers = new ArrayList<>();
	private final List<WebSockets> socketServers = new ArrayList<>();

	private WebStandIn(PrintStream out) {
		this.out = out;
	}

	/**
	 * Starts the HTTPS and WebSocket servers, each on port 443 of the address its host name resolves to
	 * (see -Djdk.net.hosts.file). The TLS key comes from -Dstandin.keystore, else -Djavax.net.ssl.trustStore.
	 */
	public static WebStandIn start(PrintStream out) {
		WebStandIn web = new WebStandIn(out);
		SSLContext ssl;
		try {
			ssl = sslContext();
		} catch (Exception e) {
			web.print("[web] not serving, no TLS key: " + e.getMessage());
			return web;
		}
		Map<InetAddress, List<String>> https = byAddress(web, HTTPS_HOSTS);
		Map<InetAddress, List<String>> sockets = byAddress(web, SOCKET_HOSTS);
		for (Map.Entry<InetAddress, List<String>> e : https.entrySet()) {
			try {
				web.httpsServers.add(WebHttps.start(web, new InetSocketAddress(e.getKey(), 443), ssl));
				web.print("[web] HTTPS " + String.join(" ", e.getValue()) + " at " + e.getKey().getHostAddress() + ":443");
			} catch (IOException ex) {
				web.print("[web] cannot serve " + String.join(" ", e.getValue()) + " at " + e.getKey().getHostAddress() + ":443: " + ex);
			}
		}
		for (Map.Entry<InetAddress, List<String>> e : sockets.entrySet()) {
			if (https.containsKey(e.getKey())) {
				web.print("[web] cannot serve " + String.join(" ", e.getValue()) + ": " + e.getKey().getHostAddress() + " already serves HTTPS");
				continue;
			}
			WebSockets ws = new WebSockets(web, new InetSocketAddress(e.getKey(), 443), ssl);
			if (ws.startAndWait())
				web.socketServers.add(ws);
			web.print("[web] " + (ws.failure == null ? "WSS " : "cannot serve ") + String.join(" ", e.getValue()) + " at "
					+ e.getKey().getHostAddress() + ":443" + (ws.failure == null ? "" : ": " + ws.failure));
		}
		return web;
	}

	private static SSLContext sslContext() throws Exception {
		String file = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore"));
		if (file == null)
			throw new IllegalStateException("set -Dstandin.keystore or -Djavax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		return ssl;
	}

	private static Map<InetAddress, List<String>> byAddress(WebStandIn web, String[] hosts) {
		Map<InetAddress, List<String>> map = new LinkedHashMap<>();
		for (String host : hosts) {
			try {
				map.computeIfAbsent(InetAddress.getByName(host), a -> new ArrayList<>()).add(host);
			} catch (IOException e) {
				web.print("[web] cannot serve " + host + ": it does not resolve");
			}
		}
		return map;
	}

	public void stop() {
		for (HttpsServer server : httpsServers)
			WebHttps.stop(server);
		for (WebSockets ws : socketServers)
			ws.shutdown();
		httpsServers.clear();
		socketServers.clear();
	}

	/** Runs a `twitch ...` or `update ...` console line; false for any other line. */
	public boolean handle(String consoleLine) {
		String line = consoleLine.trim();
		String[] words = line.split("\\s+");
		if (words[0].equals("update")) {
			if (words.length != 2) {
				print("[web] usage: update <version>");
				return true;
			}
			synchronized (this) {
				version = words[1];
			}
			print("[web] the update check answers " + words[1]);
			return true;
		}
		if (!words[0].equals("twitch") || words.length < 2)
			return false;
		switch (words[1]) {
		case "live": {
			String[] p = line.split("\\s+", 4);
			if (p.length < 3)
				return usage("twitch live <channel> [title...] [game=<game_name>]");
			String rest = p.length > 3 ? p[3] : "";
			Matcher m = GAME.matcher(rest);
			synchronized (this) {
				Channel c = channel(p[2]);
				if (m.find()) {
					c.game = m.group(1).replace('_', ' ');
					rest = (rest.substring(0, m.start()) + rest.substring(m.end())).trim();
				}
				if (!rest.isEmpty())
					c.title = rest;
				if (!c.live)
					c.startedAt = Instant.now().truncatedTo(ChronoUnit.SECONDS);
				c.live = true;
				print("[web] #" + c.login + " is live: " + c.title + (c.game.isEmpty() ? "" : " (" + c.game + ")"));
			}
			return true;
		}
		case "offline": {
			if (words.length != 3)
				return usage("twitch offline <channel>");
			synchronized (this) {
				Channel c = channel(words[2]);
				c.live = false;
				c.startedAt = null;
				print("[web] #" + c.login + " is offline");
			}
			return true;
		}
		case "chatter": {
			if (words.length != 4)
				return usage("twitch chatter <channel> <user>");
			synchronized (this) {
				Channel c = channel(words[2]);
				c.chatters.add(user(words[3]));
				print("[web] " + words[3] + " chats in #" + c.login + " (" + c.chatters.size() + " chatters)");
			}
			return true;
		}
		case "follow": {
			if (words.length != 4)
				return usage("twitch follow <channel> <user>");
			synchronized (this) {
				Channel c = channel(words[2]);
				c.followers.putIfAbsent(user(words[3]), Instant.now().truncatedTo(ChronoUnit.SECONDS));
				print("[web] " + words[3] + " follows #" + c.login + " (" + c.followers.size() + " followers)");
			}
			return true;
		}
		case "say": {
			String[] p = line.split("\\s+", 5);
			if (p.length < 5)
				return usage("twitch say <channel> <user> <message...>");
			String channel = channel(p[2]).login;
			String login = user(p[3]);
			String ircLine = "@" + tags("badge-info", "", "badges", "", "color", color(login), "display-name", p[3],
					"emotes", "", "first-msg", "0", "flags", "", "id", UUID.randomUUID().toString(), "mod", "0",
					"room-id", idOf(channel), "subscriber", "0", "tmi-sent-ts", String.valueOf(System.currentTimeMillis()),
					"turbo", "0", "user-id", idOf(login), "user-type", "")
					+ " :" + login + "!" + login + "@" + login + ".tmi.twitch.tv PRIVMSG #" + channel + " :" + p[4];
			int sent = 0;
			for (WebSockets ws : socketServers)
				sent += ws.sendIrc(channel, ircLine);
			print("[web] #" + channel + " " + p[3] + ": " + p[4] + " (to " + sent + " chat connections)");
			return true;
		}
		case "raid": {
			if (words.length != 5 || !words[4].matches("\\d+"))
				return usage("twitch raid <channel> <raider> <viewers>");
			String channel = channel(words[2]).login;
			String login = user(words[3]);
			String ircLine = "@" + tags("badge-info", "", "badges", "", "color", color(login), "display-name", words[3],
					"emotes", "", "flags", "", "id", UUID.randomUUID().toString(), "login", login, "mod", "0",
					"msg-id", "raid", "msg-param-displayName", words[3], "msg-param-login", login,
					"msg-param-profileImageURL", avatar(login), "msg-param-viewerCount", words[4],
					"room-id", idOf(channel), "subscriber", "0",
					"system-msg", words[4] + " raiders from " + words[3] + " have joined!",
					"tmi-sent-ts", String.valueOf(System.currentTimeMillis()), "user-id", idOf(login), "user-type", "")
					+ " :tmi.twitch.tv USERNOTICE #" + channel;
			int sent = 0;
			for (WebSockets ws : socketServers)
				sent += ws.sendIrc(channel, ircLine);
			print("[web] " + words[3] + " raids #" + channel + " with " + words[4] + " viewers (to " + sent + " chat connections)");
			return true;
		}
		case "redeem": {
			String[] p = line.split("\\s+", 5);
			if (p.length < 5)
				return usage("twitch redeem <channel> <user> <reward_title|\"reward title\"> [input...]");
			String rest = p[4];
			String title;
			if (rest.startsWith("\"") && rest.indexOf('"', 1) > 0) {
				title = rest.substring(1, rest.indexOf('"', 1));
				rest = rest.substring(rest.indexOf('"', 1) + 1).trim();
			} else {
				String[] t = rest.split("\\s+", 2);
				title = t[0].replace('_', ' ');
				rest = t.length > 1 ? t[1] : "";
			}
			String channel = channel(p[2]).login;
			String login = user(p[3]);
			String now = Instant.now().toString();
			JsonObject user = new JsonObject();
			user.addProperty("id", idOf(login));
			user.addProperty("login", login);
			user.addProperty("display_name", p[3]);
			// The reward carries only id, channel, title, prompt and the input flag, so fields
			// Twitch also sends, such as cost, are absent for whatever parses it. Its id is a
			// name-based UUID of channel and title, so redeeming the same title in the same
			// channel again gives the same reward id.
			JsonObject reward = new JsonObject();
			reward.addProperty("id", UUID.nameUUIDFromBytes((channel + "/" + title).getBytes(StandardCharsets.UTF_8)).toString());
			reward.addProperty("channel_id", idOf(channel));
			reward.addProperty("title", title);
			reward.addProperty("prompt", "");
			reward.addProperty("is_user_input_required", !rest.isEmpty());
			JsonObject redemption = new JsonObject();
			redemption.addProperty("id", UUID.randomUUID().toString());
			redemption.add("user", user);
			redemption.addProperty("channel_id", idOf(channel));
			redemption.addProperty("redeemed_at", now);
			redemption.add("reward", reward);
			if (!rest.isEmpty())
				redemption.addProperty("user_input", rest);
			redemption.addProperty("status", "UNFULFILLED");
			JsonObject data = new JsonObject();
			data.addProperty("timestamp", now);
			data.add("redemption", redemption);
			JsonObject message = new JsonObject();
			message.addProperty("type", "reward-redeemed");
			message.add("data", data);
			int sent = 0;
			for (WebSockets ws : socketServers)
				sent += ws.sendPubSub(message.toString(), "channel-points-channel-v1." + idOf(channel),
						"community-points-channel-v1." + idOf(channel));
			print("[web] " + p[3] + " redeems \"" + title + "\" in #" + channel + (rest.isEmpty() ? "" : ": " + rest)
					+ " (to " + sent + " PubSub connections)");
			return true;
		}
		default:
			return usage("twitch live|offline|chatter|follow|say|raid|redeem ...");
		}
	}

	private boolean usage(String text) {
		print("[web] usage: " + text);
		return true;
	}

	/** Prints one line (the chat lines the bot sends, webhook posts, confirmations). */
	void print(String line) {
		synchronized (out) {
			out.println(line);
		}
	}

	/** The channel of a login (a leading # is dropped), created offline on first use. Call holding this. */
	synchronized Channel channel(String name) {
		String login = user(name.startsWith("#") ? name.substring(1) : name);
		return channels.computeIfAbsent(login, Channel::new);
	}

	/** The login of a name as typed; the typed spelling is kept as the display name. */
	synchronized String user(String name) {
		String login = name.toLowerCase(Locale.ROOT);
		if (!name.equals(login) || !displayNames.containsKey(login))
			displayNames.put(login, name);
		return login;
	}

	synchronized String displayName(String login) {
		return displayNames.getOrDefault(login, login);
	}

	synchronized Channel existing(String login) {
		return channels.get(login);
	}

	synchronized List<Channel> channels() {
		return new ArrayList<>(channels.values());
	}

	synchronized String version() {
		return version;
	}

	/** A numeric user id that is the login's UTF-8 bytes as one number, so ids are stable and lead back to the login. */
	static String idOf(String login) {
		return new BigInteger(1, login.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** The login of an id made by idOf, or null. */
	static String loginOf(String id) {
		try {
			return new String(new BigInteger(id).toByteArray(), StandardCharsets.UTF_8);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String color(String login) {
		// Twitch sends the colour the user chose, or an empty value when none is set; here the
		// colour comes from the login's hash, so each login always gets the same colour.
		return String.format("#%06X", login.hashCode() & 0xFFFFFF);
	}

	static String avatar(String login) {
		return "https://static-cdn.jtvnw.net/jtv_user_pictures/" + login + "-profile_image-300x300.png";
	}

	/** Uptime as decapi words it, always with hours, minutes and seconds. */
	static String uptime(Instant since) {
		long s = Math.max(0, Duration.between(since, Instant.now()).getSeconds());
		String text = plural(s / 3600 % 24, "hour") + ", " + plural(s / 60 % 60, "minute") + ", " + plural(s % 60, "second");
		return s >= 86400 ? plural(s / 86400, "day") + ", " + text : text;
	}

	private static String plural(long n, String unit) {
		return n + " " + unit + (n == 1 ? "" : "s");
	}

	/** IRC v3 tags from key/value pairs, values escaped. */
	private static String tags(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			if (i > 0)
				sb.append(';');
			sb.append(pairs[i]).append('=').append(pairs[i + 1].replace("\\", "\\\\").replace(";", "\\:")
					.replace(" ", "\\s").replace("\r", "\\r").replace("\n", "\\n"));
		}
		return sb.toString();
	}
}
