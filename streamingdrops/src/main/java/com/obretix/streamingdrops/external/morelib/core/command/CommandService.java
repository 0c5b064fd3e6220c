/*
 * Passes a console command string to the executor for the stored ServerSoftware; only SPIGOT is
 * handled, so for any other value console() does nothing.
 */
package com.obretix.streamingdrops.external.morelib.core.command;

import com.obretix.streamingdrops.external.morelib.core.ServerSoftware;
import com.obretix.streamingdrops.external.morelib.spigot.SpigotCommand;

public class CommandService {
	private ServerSoftware software;

	public CommandService(ServerSoftware software) {
		this.software = software;
	}

	public void console(String command) {
		switch (software) {
			case SPIGOT:
				SpigotCommand.execute(command);
				break;
			case MODSERVER:
			case BUNGEECORD:
			default:
				break;
		}
	}
}
