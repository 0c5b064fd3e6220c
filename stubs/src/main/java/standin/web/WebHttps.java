// Stand-in for the HTTPS services: Twitch Helix (api.twitch.tv/helix) and token validation (id.twitch.tv),
// decapi.me's Twitch texts, the old TMI chatters JSON (tmi.twitch.tv), the api.spigotmc.org update check and the
// Discord webhook receiver (discord.com, discordapp.com). Answers are computed from WebStandIn's state.
package standin.web;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Requests are routed by the Host header alone, and no answer checks a client id or whether a
 * token is valid, where the real services refuse requests that lack them.
 */
final class WebHttps implements HttpHandler {
	/** The follow time as decapi's followed answer gives it; digits only, so it never contains a name. */
	private static final DateTimeFormatter FOLLOWED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

	private final WebStandIn web;

	private WebHttps(WebStandIn web) {
		this.web = web;
	}

	/** An HTTPS server on the address (the JDK's server channels set SO_REUSEADDR). */
	static HttpsServer start(WebStandIn web, InetSocketAddress address, SSLContext ssl) throws IOException {
		HttpsServer server = HttpsServer.create(address, 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "web-stand-in-https");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", new WebHttps(web));
		server.start();
		return server;
	}

	static void stop(HttpsServer server) {
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = exchange.getRequestURI().getPath();
			Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
			switch (host) {
			case "api.twitch.tv":
				helix(exchange, path, query);
				break;
			case "id.twitch.tv":
				if (path.equals("/oauth2/validate"))
					validate(exchange);
				else
					send(exchange, 404, "application/json", "{\"status\":404,\"message\":\"not found\"}");
				break;
			case "decapi.me":
				decapi(exchange, path);
				break;
			case "tmi.twitch.tv":
				tmi(exchange, path);
				break;
			case "api.spigotmc.org":
				// The resource query parameter is ignored and every resource gets the same
				// version, where SpigotMC answers with the version of the resource asked for.
				if (path.equals("/legacy/update.php"))
					send(exchange, 200, "text/plain", web.version());
				else
					send(exchange, 404, "text/plain", "Not Found");
				break;
			case "discord.com":
			case "discordapp.com":
				if (path.startsWith("/api/webhooks/") && exchange.getRequestMethod().equals("POST")) {
					String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					// Any webhook id and token are accepted and the answer is always 204, where
					// Discord rejects an unknown webhook and answers 200 with the created message
					// when wait=true is given.
					web.print("[webhook] " + body.replace("\r", "").replace("\n", " ").trim());
					send(exchange, 204, null, "");
				} else {
					send(exchange, 404, "application/json", "{\"message\": \"404: Not Found\", \"code\": 0}");
				}
				break;
			default:
				send(exchange, 404, "text/plain", "Not Found");
			}
		}
	}

	private void helix(HttpExchange exchange, String path, Map<String, List<String>> query) throws IOException {
		JsonArray data = new JsonArray();
		JsonObject answer = new JsonObject();
		switch (path) {
		case "/helix/streams": {
			List<String> logins = logins(query, "user_login", "user_id");
			for (WebStandIn.Channel c : web.channels()) {
				synchronized (web) {
					if (!c.live || (!logins.isEmpty() && !logins.contains(c.login)))
						continue;
					JsonObject s = new JsonObject();
					s.addProperty("id", String.valueOf(c.startedAt.getEpochSecond()));
					s.addProperty("user_id", WebStandIn.idOf(c.login));
					s.addProperty("user_login", c.login);
					s.addProperty("user_name", web.displayName(c.login));
					// game_id is a hash of the lower-cased game name and viewer_count below is the
					// chatter count, where Helix gives the category's own id and the real number
					// of viewers.
					s.addProperty("game_id", c.game.isEmpty() ? "" : String.valueOf(c.game.toLowerCase(Locale.ROOT).hashCode() & 0x7FFFFFFF));
					s.addProperty("game_name", c.game);
					s.addProperty("type", "live");
					s.addProperty("title", c.title);
					JsonArray tags = new JsonArray();
					for (String word : c.title.split("\\s+"))
						if (word.startsWith("#") && word.length() > 1)
							tags.add(word.substring(1));
					s.add("tags", tags);
					s.add("tag_ids", new JsonArray());
					s.addProperty("viewer_count", c.chatters.size());
					s.addProperty("started_at", c.startedAt.toString());
					s.addProperty("language", "en");
					s.addProperty("thumbnail_url", "https://static-cdn.jtvnw.net/previews-ttv/live_user_" + c.login + "-{width}x{height}.jpg");
					s.addProperty("is_mature", false);
					data.add(s);
				}
			}
			break;
		}
		case "/helix/users": {
			List<String> logins = logins(query, "login", "id");
			if (logins.isEmpty())
				logins = List.of(web.botLogin);
			// Every requested login gets a user, where Helix leaves out logins that have no
			// account.
			for (String login : logins) {
				JsonObject u = new JsonObject();
				u.addProperty("id", WebStandIn.idOf(login));
				u.addProperty("login", login);
				u.addProperty("display_name", web.displayName(login));
				u.addProperty("type", "");
				u.addProperty("broadcaster_type", "");
				u.addProperty("description", "");
				u.addProperty("profile_image_url", WebStandIn.avatar(login));
				u.addProperty("offline_image_url", "");
				u.addProperty("view_count", 0);
				u.addProperty("created_at", web.started.toString());
				data.add(u);
			}
			break;
		}
		case "/helix/chat/chatters": {
			WebStandIn.Channel c = web.existing(String.valueOf(WebStandIn.loginOf(first(query, "broadcaster_id"))));
			int total = 0;
			if (c != null) {
				synchronized (web) {
					int limit = Integer.parseInt(first(query, "first") == null ? "100" : first(query, "first"));
					for (String login : c.chatters) {
						if (data.size() >= limit)
							break;
						JsonObject u = new JsonObject();
						u.addProperty("user_id", WebStandIn.idOf(login));
						u.addProperty("user_login", login);
						u.addProperty("user_name", web.displayName(login));
						data.add(u);
					}
					total = c.chatters.size();
				}
			}
			answer.addProperty("total", total);
			break;
		}
		case "/helix/channels/followers": {
			WebStandIn.Channel c = web.existing(String.valueOf(WebStandIn.loginOf(first(query, "broadcaster_id"))));
			String only = first(query, "user_id") == null ? null : WebStandIn.loginOf(first(query, "user_id"));
			int total = 0;
			if (c != null) {
				synchronized (web) {
					for (Map.Entry<String, Instant> f : c.followers.entrySet()) {
						if (only != null && !only.equals(f.getKey()))
							continue;
						JsonObject u = new JsonObject();
						u.addProperty("user_id", WebStandIn.idOf(f.getKey()));
						u.addProperty("user_login", f.getKey());
						u.addProperty("user_name", web.displayName(f.getKey()));
						u.addProperty("followed_at", f.getValue().toString());
						data.add(u);
					}
					total = c.followers.size();
				}
			}
			answer.addProperty("total", total);
			break;
		}
		default:
			send(exchange, 404, "application/json", "{\"error\":\"Not Found\",\"status\":404,\"message\":\"\"}");
			return;
		}
		answer.add("data", data);
		// pagination is always empty, so every answer is a single page, where Helix gives a cursor
		// while more results remain.
		answer.add("pagination", new JsonObject());
		send(exchange, 200, "application/json", answer.toString());
	}

	/** id.twitch.tv/oauth2/validate: any token is the bot account's, with the scopes the plug-in's bot needs. */
	private void validate(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		// Any non-blank Authorization value passes, where Twitch answers 401 for an invalid or
		// expired token.
		if (auth == null || auth.isBlank()) {
			send(exchange, 401, "application/json", "{\"status\":401,\"message\":\"missing authorization token\"}");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("client_id", "");
		answer.addProperty("login", web.botLogin);
		JsonArray scopes = new JsonArray();
		for (String scope : Arrays.asList("chat:read", "chat:edit", "channel:read:redemptions", "moderator:read:chatters",
				"moderator:read:followers"))
			scopes.add(scope);
		answer.add("scopes", scopes);
		answer.addProperty("user_id", WebStandIn.idOf(web.botLogin));
		answer.addProperty("expires_in", 5000000);
		send(exchange, 200, "application/json", answer.toString());
	}

	/** decapi.me/twitch/{id,title,status,game,avatar,uptime}/<channel> and /twitch/followed/<channel>/<user>. */
	private void decapi(HttpExchange exchange, String path) throws IOException {
		String[] p = path.split("/");
		if (p.length < 4 || !p[1].equals("twitch")) {
			send(exchange, 404, "text/plain", "Not Found");
			return;
		}
		String login = p[3].toLowerCase(Locale.ROOT);
		WebStandIn.Channel c = web.existing(login);
		String answer;
		synchronized (web) {
			switch (p[2]) {
			case "id":
				answer = WebStandIn.idOf(login);
				break;
			case "title":
			case "status":
				answer = c == null ? "" : c.title;
				break;
			case "game":
				answer = c == null ? "" : c.game;
				break;
			case "avatar":
				answer = WebStandIn.avatar(login);
				break;
			case "uptime":
				answer = c != null && c.live ? WebStandIn.uptime(c.startedAt) : login + " is offline";
				break;
			case "followed":
				if (p.length < 5) {
					answer = "A user and a channel must be given";
					break;
				}
				String user = p[4].toLowerCase(Locale.ROOT);
				Instant since = c == null ? null : c.followers.get(user);
				answer = since != null ? FOLLOWED.format(since) : user + " does not follow " + login;
				break;
			default:
				send(exchange, 404, "text/plain", "Not Found");
				return;
			}
		}
		send(exchange, 200, "text/plain", answer);
	}

	/** tmi.twitch.tv/group/user/<channel>/chatters: the old chatters JSON, the broadcaster apart from the viewers. */
	private void tmi(HttpExchange exchange, String path) throws IOException {
		String[] p = path.split("/");
		if (p.length != 5 || !p[1].equals("group") || !p[2].equals("user") || !p[4].equals("chatters")) {
			send(exchange, 404, "text/plain", "Not Found");
			return;
		}
		String login = p[3].toLowerCase(Locale.ROOT);
		WebStandIn.Channel c = web.existing(login);
		JsonArray broadcaster = new JsonArray();
		JsonArray viewers = new JsonArray();
		if (c != null) {
			synchronized (web) {
				for (String chatter : c.chatters)
					(chatter.equals(login) ? broadcaster : viewers).add(chatter);
			}
		}
		JsonObject chatters = new JsonObject();
		chatters.add("broadcaster", broadcaster);
		for (String group : new String[] {"vips", "moderators", "staff", "admins", "global_mods"})
			chatters.add(group, new JsonArray());
		chatters.add("viewers", viewers);
		JsonObject answer = new JsonObject();
		answer.add("_links", new JsonObject());
		answer.addProperty("chatter_count", broadcaster.size() + viewers.size());
		answer.add("chatters", chatters);
		send(exchange, 200, "application/json", answer.toString());
	}

	/** Query parameters, decoded, each name with its values in order. */
	private static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty())
			return map;
		for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			map.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
					.add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	private static String first(Map<String, List<String>> query, String name) {
		List<String> values = query.get(name);
		return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
	}

	/** The logins named by a login parameter and an id parameter together. */
	private static List<String> logins(Map<String, List<String>> query, String loginName, String idName) {
		List<String> logins = new ArrayList<>();
		for (String login : query.getOrDefault(loginName, List.of()))
			logins.add(login.toLowerCase(Locale.ROOT));
		for (String id : query.getOrDefault(idName, List.of())) {
			String login = WebStandIn.loginOf(id);
			if (login != null)
				logins.add(login);
		}
		return logins;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (type != null)
			exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
	}
}
