// Part of the stand-in server (in place of Spigot's console sender): holds every permission; what it is sent
// prints as "[to console] ...".
package standin.server;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.ConsoleCommandSender;

final class StandInConsole implements ConsoleCommandSender {
	private final StandInServer server;

	StandInConsole(StandInServer server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[to console]", message);
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public Spigot spigot() {
		return new Spigot() {
			@Override
			public void sendMessage(BaseComponent... components) {
				server.print("[to console]", StandInServer.render(components));
			}
		};
	}
}
