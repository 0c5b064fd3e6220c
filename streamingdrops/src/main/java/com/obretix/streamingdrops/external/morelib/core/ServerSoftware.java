/*
 * Platforms the library tells apart; switch statements elsewhere pick the messaging and command
 * code per value.
 */
package com.obretix.streamingdrops.external.morelib.core;

public enum ServerSoftware {
	SPIGOT,
	BUNGEECORD,
	MODSERVER
}
