/*
 * Player type that passes its data straight to CorePlayer and returns messages unchanged when
 * placeholders are applied.
 */
package com.obretix.streamingdrops.base;

import com.obretix.streamingdrops.external.morelib.core.CoreFunctions;
import com.obretix.streamingdrops.external.morelib.core.player.CorePlayer;

import java.util.UUID;

public class SDUser extends CorePlayer {

	public SDUser(CoreFunctions service, UUID uuid, String name, Object sender) {
		super(service, uuid, name, sender);
	}

	@Override
	public String onPlaceholder(String message) {
		return message;
	}
}
