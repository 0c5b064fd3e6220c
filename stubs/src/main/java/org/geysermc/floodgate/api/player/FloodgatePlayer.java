// Stand-in for Floodgate's org.geysermc.floodgate.api.player.FloodgatePlayer; not the real plug-in.
package org.geysermc.floodgate.api.player;

import java.util.UUID;

public interface FloodgatePlayer {
	UUID getJavaUniqueId();
}
