/*
 * Routes player messages and broadcasts to the platform-specific sender chosen by ServerSoftware;
 * values without a case here drop the message silently.
 */
package com.obretix.streamingdrops.external.morelib.core;

import com.obretix.streamingdrops.external.morelib.bungee.SendBungeeMessage;
import com.obretix.streamingdrops.external.morelib.core.player.CorePlayer;
import com.obretix.streamingdrops.external.morelib.spigot.SendSpigotMessage;

public class MessageSender {

	public static void send(CorePlayer corePlayer, String message) {
		switch (corePlayer.getSoftware()) {
			case SPIGOT:
				SendSpigotMessage.send(corePlayer, message);
				break;
			case BUNGEECORD:
				SendBungeeMessage.send(corePlayer, message);
				break;
			case MODSERVER:
			default:
				break;
		}
	}

	/**
	 * Only Spigot broadcasts; on BungeeCord this does nothing, although send() does handle that
	 * platform.
	 */
	public static void broadcast(ServerSoftware software, String message) {
		switch (software) {
			case SPIGOT:
				SendSpigotMessage.broadcast(message);
				break;
			case MODSERVER:
			case BUNGEECORD:
			default:
				break;
		}
	}
}
