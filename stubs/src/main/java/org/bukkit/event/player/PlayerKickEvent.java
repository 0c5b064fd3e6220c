// Stand-in for the Spigot API's org.bukkit.event.player.PlayerKickEvent; not the real API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends PlayerEvent {
	/**
	 * These fields are final with no setters, unlike Spigot, where setReason and setLeaveMessage
	 * change them.
	 */
	private final String kickReason;
	private final String leaveMessage;

	public PlayerKickEvent(Player playerKicked, String kickReason, String leaveMessage) {
		super(playerKicked);
		this.kickReason = kickReason;
		this.leaveMessage = leaveMessage;
	}

	public String getReason() {
		return kickReason;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}
}
