/*
 * Hook that lets a CorePlayer rewrite outgoing text; a null or empty result makes sendMessage use
 * the original.
 */
package com.obretix.streamingdrops.external.morelib.core.player;

public interface CorePlayerEvents {

	String onPlaceholder(String message);
	
}
