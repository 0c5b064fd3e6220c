/*
 * Wraps a player or console sender with its UUID, name and raw sender object, plus the server
 * software read from the service at construction. Each query (permission, world, online status,
 * inventory space) switches on that software and calls the Spigot helpers only for SPIGOT,
 * returning fixed fallbacks otherwise. A null UUID marks a non-player: isPlayer is false and
 * permissions are granted. Outgoing text passes through the subclass's onPlaceholder hook before
 * MessageSender routes it.
 */
package com.obretix.streamingdrops.external.morelib.core.player;

import com.obretix.streamingdrops.external.morelib.core.CoreFunctions;
import com.obretix.streamingdrops.external.morelib.core.ServerSoftware;
import com.obretix.streamingdrops.external.morelib.spigot.SpigotFunctions;

import java.util.UUID;

public abstract class CorePlayer implements CorePlayerEvents {

	protected UUID uuid;
	protected String name;
	protected ServerSoftware software;
	protected Object sender;
	protected CoreFunctions service;
	
	public CorePlayer(CoreFunctions service, UUID uuid, String name, Object sender) {
		this.service = service;
		this.uuid = uuid;
		this.name = name;
		this.sender = sender;
		// Software is read once here, so later changes need setSoftware.
		this.software = service.getSoftware();
	}
	
	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public Object getSender() {
		return sender;
	}

	public void setSender(Object sender) {
		this.sender = sender;
	}
	
	public boolean hasPermission(String permission) {
		// A null-UUID sender such as the console passes every permission check, before software is
		// considered.
		if(uuid == null) return true;
		switch(software) {
		case BUNGEECORD:
		case MODSERVER:
			return false;
		case SPIGOT:
			return SpigotFunctions.hasPermission(this, permission);
		default:
			return false;
		}
	}
	
	public String getWorldName() {
		switch(software) {
		case SPIGOT:
			return SpigotFunctions.getWorldName(this);
		default:
			// Non-Spigot software always reports the fixed name "world".
			return "world";
		}
	}
	
	public void sendMessage(String msg) {
		String message = onPlaceholder(msg);
		// If the hook returns null or "", the unmodified msg is sent instead.
		if(message == null || message.isEmpty()) message = msg;
		MessageSender.send(this, message);
	}
	
	public ServerSoftware getSoftware() {
		return software;
	}

	public void setSoftware(ServerSoftware software) {
		this.software = software;
	}
	
	public boolean isPlayer() {
		return (uuid != null);
	}
	
	public boolean isOnline() {
		switch(software) {
		case SPIGOT:
			return SpigotFunctions.isPlayerOnline(this);
		default:
			return false;
		}
	}
	
	public boolean hasInventorySpace() {
		switch(software) {
		case SPIGOT:
			return SpigotFunctions.hasInventorySpace(this);
		default:
			return false;
		}
	}

}
