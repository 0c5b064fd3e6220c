/*
 * Routes a CorePlayer's message to the Bungee or Spigot sender by the player's software, while
 * broadcast works only on Spigot. Any other software, such as MODSERVER, drops the message without
 * notice.
 */
package com.obretix.streamingdrops.external.morelib.core.player;

import com.obretix.streamingdrops.external.morelib.bungee.SendBungeeMessage;
import com.obretix.streamingdrops.external.morelib.core.ServerSoftware;
import com.obretix.streamingdrops.external.morelib.spigot.SendSpigotMessage;

public class MessageSender {

	public static void send(CorePlayer corePlayer, String message) {
		switch(corePlayer.getSoftware()) {
		case BUNGEECORD:
			SendBungeeMessage.send(corePlayer, message);
			break;
		case SPIGOT:
			SendSpigotMessage.send(corePlayer, message);
			break;
		default:
			break;
		}
	}
	
	public static void broadcast(ServerSoftware software, String message) {
		switch(software) {
		case SPIGOT:
			SendSpigotMessage.broadcast(message);
			break;
		default:
			break;
		}
	}

}
