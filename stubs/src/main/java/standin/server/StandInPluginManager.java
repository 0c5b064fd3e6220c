// Part of the stand-in server (in place of Spigot's plugin manager): knows the loaded plug-in and two present
// stand-in plug-ins ("PlaceholderAPI", "floodgate"), registers listeners and calls their @EventHandler methods.
package standin.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

final class StandInPluginManager implements PluginManager {
	private final StandInServer server;
	private final List<Plugin> hostPlugins = new ArrayList<>();
	private final List<Registered> handlers = new CopyOnWriteArrayList<>();

	private record Registered(Plugin plugin, Listener listener, Method method, Class<?> type, EventHandler handler) {
	}

	StandInPluginManager(StandInServer server) {
		this.server = server;
		hostPlugins.add(new HostPlugin("PlaceholderAPI"));
		hostPlugins.add(new HostPlugin("floodgate"));
	}

	@Override
	public Plugin getPlugin(String name) {
		Plugin main = server.plugin();
		// Names match ignoring case here, whereas Spigot looks plug-ins up by exact name with
		// spaces turned into underscores.
		if (main != null && main.getName().equalsIgnoreCase(name)) {
			return main;
		}
		for (Plugin p : hostPlugins) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
		methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
		for (Method method : methods) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.isBridge() || method.isSynthetic()) {
				continue;
			}
			if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				plugin.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
						+ method.toGenericString() + "\" in " + listener.getClass());
				continue;
			}
			method.setAccessible(true);
			handlers.add(new Registered(plugin, listener, method, method.getParameterTypes()[0], handler));
		}
	}

	/** Calls every handler of the event's type, by priority (LOWEST first). */
	void callEvent(Event event) {
		List<Registered> matching = new ArrayList<>();
		for (Registered r : handlers) {
			// Any handler whose parameter type the event is an instance of runs, so a handler for
			// a parent type also gets subclass events, whereas Spigot binds each handler to the
			// HandlerList of the event class it names.
			if (r.type().isInstance(event)) {
				matching.add(r);
			}
		}
		// ignoreCancelled is never read here, unlike Spigot, which skips such handlers for
		// cancelled events.
		matching.sort(Comparator.comparing(r -> r.handler().priority()));
		for (Registered r : matching) {
			try {
				r.method().invoke(r.listener(), event);
			} catch (InvocationTargetException e) {
				r.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
						+ r.plugin().getName(), e.getCause());
			} catch (IllegalAccessException e) {
				r.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e);
			}
		}
	}

	/** A plug-in of this name is present; it does nothing itself (its API is the stand-in in this module). */
	private final class HostPlugin implements Plugin {
		private final PluginDescriptionFile description;
		private final Logger logger;

		HostPlugin(String name) {
			description = new PluginDescriptionFile(name, "stand-in", "standin." + name);
			logger = server.logger(name);
		}

		@Override
		public PluginDescriptionFile getDescription() {
			return description;
		}

		@Override
		public Logger getLogger() {
			return logger;
		}

		@Override
		public String getName() {
			return description.getName();
		}

		@Override
		public Server getServer() {
			return Bukkit.getServer();
		}

		@Override
		public void onEnable() {
		}

		@Override
		public void onDisable() {
		}

		@Override
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
			return false;
		}

		@Override
		public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
			return null;
		}
	}
}
