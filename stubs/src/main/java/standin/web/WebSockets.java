// Stand-in for Twitch chat (IRC over WebSocket, wss://irc-ws.chat.twitch.tv) and Twitch PubSub
// (wss://pubsub-edge.twitch.tv) as twitch4j's clients speak them; the Host header of the handshake tells which.
package standin.web;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class WebSockets extends WebSocketServer {
	/** What one connection is: PubSub or chat, the chat nick, the joined channels or listened topics. */
	private static final class Session {
		final boolean pubSub;
		String nick = "";
		final Set<String> joined = ConcurrentHashMap.newKeySet();

		Session(boolean pubSub) {
			this.pubSub = pubSub;
		}
	}

	private final WebStandIn web;
	private final CountDownLatch started = new CountDownLatch(1);
	volatile Exception failure;

	WebSockets(WebStandIn web, InetSocketAddress address, SSLContext ssl) {
		super(address);
		this.web = web;
		setReuseAddr(true);
		setDaemon(true);
		setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
	}

	/** Starts the server and waits until it listens or failed; true when it listens. */
	boolean startAndWait() {
		start();
		try {
			if (!started.await(10, TimeUnit.SECONDS))
				failure = new IllegalStateException("did not start in time");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return failure == null;
	}

	void shutdown() {
		try {
			stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String host = handshake.hasFieldValue("Host") ? handshake.getFieldValue("Host") : "";
		conn.setAttachment(new Session(host.toLowerCase(Locale.ROOT).startsWith("pubsub")));
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			failure = ex;
			started.countDown();
		}
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		Session session = conn.getAttachment();
		if (session.pubSub)
			pubSub(conn, session, message);
		else
			for (String line : message.split("\r?\n"))
				if (!line.isEmpty())
					irc(conn, session, line);
	}

	private void irc(WebSocket conn, Session session, String line) {
		if (line.startsWith("@"))
			line = line.substring(line.indexOf(' ') + 1);
		String[] p = line.split(" ", 2);
		String arg = p.length > 1 ? p[1] : "";
		switch (p[0].toUpperCase(Locale.ROOT)) {
		case "CAP":
			// Every requested capability is acknowledged exactly as asked, whereas Twitch answers
			// with NAK for a capability it does not know.
			if (arg.startsWith("REQ "))
				conn.send(":tmi.twitch.tv CAP * ACK " + arg.substring(4));
			break;
		case "NICK":
			session.nick = arg.trim().toLowerCase(Locale.ROOT);
			String n = session.nick;
			conn.send(":tmi.twitch.tv 001 " + n + " :Welcome to the stand-in chat");
			conn.send(":tmi.twitch.tv 002 " + n + " :Your host is tmi.twitch.tv");
			conn.send(":tmi.twitch.tv 003 " + n + " :This server is a stand-in");
			conn.send(":tmi.twitch.tv 004 " + n + " :-");
			conn.send(":tmi.twitch.tv 375 " + n + " :-");
			conn.send(":tmi.twitch.tv 372 " + n + " :stand-in chat");
			conn.send(":tmi.twitch.tv 376 " + n + " :>");
			break;
		case "JOIN":
			for (String name : arg.trim().split(",")) {
				String channel = web.channel(name).login;
				String n2 = session.nick;
				session.joined.add(channel);
				conn.send(":" + n2 + "!" + n2 + "@" + n2 + ".tmi.twitch.tv JOIN #" + channel);
				conn.send(":" + n2 + ".tmi.twitch.tv 353 " + n2 + " = #" + channel + " :" + n2);
				conn.send(":" + n2 + ".tmi.twitch.tv 366 " + n2 + " #" + channel + " :End of /NAMES list");
				conn.send("@badge-info=;badges=;color=;display-name=" + n2 + ";emote-sets=0;mod=0;subscriber=0;user-type= :tmi.twitch.tv USERSTATE #" + channel);
				conn.send("@emote-only=0;followers-only=-1;r9k=0;room-id=" + WebStandIn.idOf(channel)
						+ ";slow=0;subs-only=0 :tmi.twitch.tv ROOMSTATE #" + channel);
			}
			break;
		case "PART":
			for (String name : arg.trim().split(",")) {
				String channel = web.channel(name).login;
				session.joined.remove(channel);
				conn.send(":" + session.nick + "!" + session.nick + "@" + session.nick + ".tmi.twitch.tv PART #" + channel);
			}
			break;
		case "PING":
			conn.send(":tmi.twitch.tv PONG tmi.twitch.tv " + (arg.isEmpty() ? ":tmi.twitch.tv" : arg));
			break;
		// A chat message sent by a client is only printed to the console and is never passed on to
		// the other connections joined to that channel, as Twitch would do.
		case "PRIVMSG":
			String[] target = arg.split(" :", 2);
			if (target.length == 2)
				web.print("[twitch " + target[0].trim().toLowerCase(Locale.ROOT) + "] " + session.nick + ": " + target[1]);
			break;
		// PASS and every other command end up here and are ignored, so any OAuth token logs in,
		// whereas Twitch rejects a bad token with a NOTICE.
		default:
			break;
		}
	}

	private void pubSub(WebSocket conn, Session session, String message) {
		JsonObject in = JsonParser.parseString(message).getAsJsonObject();
		String type = in.has("type") ? in.get("type").getAsString() : "";
		if (type.equals("PING")) {
			conn.send("{\"type\":\"PONG\"}");
		} else if (type.equals("LISTEN") || type.equals("UNLISTEN")) {
			JsonObject data = in.getAsJsonObject("data");
			JsonArray topics = data != null && data.has("topics") ? data.getAsJsonArray("topics") : new JsonArray();
			for (JsonElement topic : topics)
				if (type.equals("LISTEN"))
					session.joined.add(topic.getAsString());
				else
					session.joined.remove(topic.getAsString());
			JsonObject out = new JsonObject();
			out.addProperty("type", "RESPONSE");
			out.addProperty("nonce", in.has("nonce") ? in.get("nonce").getAsString() : "");
			// The error is always empty, because topics are accepted without checking any
			// auth_token, whereas Twitch answers ERR_BADAUTH for a bad token.
			out.addProperty("error", "");
			conn.send(out.toString());
		}
	}

	/** Sends a raw IRC line to every chat connection that joined the channel; returns how many. */
	int sendIrc(String channel, String line) {
		int sent = 0;
		for (WebSocket conn : getConnections()) {
			Session session = conn.getAttachment();
			if (session != null && !session.pubSub && session.joined.contains(channel) && conn.isOpen()) {
				conn.send(line);
				sent++;
			}
		}
		return sent;
	}

	/** Sends a PubSub MESSAGE to every PubSub connection that listens to one of the topics; returns how many. */
	int sendPubSub(String message, String... topics) {
		int sent = 0;
		for (WebSocket conn : getConnections()) {
			Session session = conn.getAttachment();
			if (session == null || !session.pubSub || !conn.isOpen())
				continue;
			for (String topic : topics) {
				if (session.joined.contains(topic)) {
					JsonObject data = new JsonObject();
					data.addProperty("topic", topic);
					data.addProperty("message", message);
					JsonObject out = new JsonObject();
					out.addProperty("type", "MESSAGE");
					out.add("data", data);
					conn.send(out.toString());
					sent++;
					break;
				}
			}
		}
		return sent;
	}
}
