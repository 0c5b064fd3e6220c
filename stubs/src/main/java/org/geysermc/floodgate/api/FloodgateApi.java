// Stand-in for Floodgate's org.geysermc.floodgate.api.FloodgateApi; not the real plug-in.
package org.geysermc.floodgate.api;

import java.util.UUID;

import org.geysermc.cumulus.form.Form;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public interface FloodgateApi {
	static FloodgateApi getInstance() {
		return InstanceHolder.getApi();
	}

	boolean isFloodgatePlayer(UUID uuid);

	FloodgatePlayer getPlayer(UUID uuid);

	boolean sendForm(UUID uuid, Form form);
}
