// Part of the stand-in server (in place of a Spigot server): what a JavaPlugin receives while it is constructed.
package standin.server;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public record PluginSetup(Server server, PluginDescriptionFile description, Logger logger) {
	/** Set by the server on the thread that constructs the plug-in's main class. */
	public static final ThreadLocal<PluginSetup> CURRENT = new ThreadLocal<>();
}
