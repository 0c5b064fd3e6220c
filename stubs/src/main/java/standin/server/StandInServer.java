// The stand-in server: the host's part in place of a Spigot server. It loads one plug-in the way Spigot does
// (plugin.yml, JavaPlugin set up before its constructor body, onEnable), runs console lines on ONE main thread
// and prints everything the plug-in sends, each line with its target. Not a Minecraft server: no world, no network.
package standin.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import me.clip.placeholderapi.PlaceholderAPI;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.geysermc.floodgate.api.InstanceHolder;
import standin.web.WebStandIn;

/**
 * Console lines, loading and tasks share one executor thread with no tick loop, so nothing waits
 * for a next tick as it would on Spigot, which runs its main thread in ticks of twenty per second.
 */
public final class StandInServer implements Server {
	private static final String NO_PERMISSION = ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. "
			+ "Please contact the server administrators if you believe that this is in error.";

	private final PrintStream out;
	private final PrintStream log;
	private final List<String> lines = new ArrayList<>();
	private int mark;
	final ExecutorService mainExecutor;
	volatile Thread mainThread;
	private final StandInConsole console = new StandInConsole(this);
	private final StandInScheduler scheduler = new StandInScheduler(this);
	final StandInPluginManager pluginManager = new StandInPluginManager(this);
	final StandInFloodgate floodgate = new StandInFloodgate(this);
	private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
	private final List<StandInPlayer> online = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final Logger serverLogger;
	private volatile JavaPlugin plugin;
	private volatile boolean enabled;
	private WebStandIn web;
	private volatile boolean stopped;
	private PrintStream systemOut;
	private PrintStream systemErr;

	private StandInServer(PrintStream out) {
		this.out = out;
		// as a Spigot server does, every printed line also goes to logs/latest.log under the working directory
		File logFile = new File("logs", "latest.log");
		logFile.getParentFile().mkdirs();
		try {
			this.log = new PrintStream(new java.io.FileOutputStream(logFile), true, StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		this.mainExecutor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "Server thread");
			t.setDaemon(true);
			mainThread = t;
			return t;
		});
		this.serverLogger = logger("Server");
	}

	/** Runs the server on the console: args[0] is the plug-in jar. */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar stubs-1.0.0-server.jar <plug-in jar>");
			System.exit(2);
		}
		StandInServer server = start(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (!server.stopped && (line = in.readLine()) != null) {
			server.run(line);
		}
		server.stop();
		System.exit(0);
	}

	/** Starts a server in this JVM with the plug-in jar, or with null the plug-in (plugin.yml) on the class path. */
	public static StandInServer start(File pluginJarOrNull) {
		StandInServer server = new StandInServer(System.out);
		Bukkit.setServer(server);
		InstanceHolder.setApi(server.floodgate);
		server.web = WebStandIn.start(new PrintStream(server.lineStream(server::emit), true, StandardCharsets.UTF_8));
		// as on Spigot, what the plug-in prints to System.out / System.err goes to the log
		server.systemOut = System.out;
		server.systemErr = System.err;
		System.setOut(new PrintStream(server.lineStream(line -> server.print("[log] INFO", line)), true, StandardCharsets.UTF_8));
		System.setErr(new PrintStream(server.lineStream(line -> server.print("[log] WARNING", line)), true, StandardCharsets.UTF_8));
		server.onMain(() -> server.load(pluginJarOrNull));
		return server;
	}

	private void load(File jar) {
		try {
			ClassLoader loader;
			URL yml;
			if (jar == null) {
				loader = StandInServer.class.getClassLoader();
				yml = loader.getResource("plugin.yml");
			} else {
				URLClassLoader jarLoader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
				loader = jarLoader;
				yml = jarLoader.findResource("plugin.yml");
			}
			if (yml == null) {
				throw new IllegalStateException("no plugin.yml in " + (jar == null ? "the class path" : jar));
			}
			PluginDescriptionFile description;
			try (InputStream in = yml.openStream()) {
				description = new PluginDescriptionFile(in);
			}
			Logger logger = logger(description.getName());
			logger.info("Loading " + description.getName() + " v" + description.getVersion());
			PluginSetup.CURRENT.set(new PluginSetup(this, description, logger));
			try {
				Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
				plugin = main.getDeclaredConstructor().newInstance();
			} finally {
				PluginSetup.CURRENT.remove();
			}
			for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
				Object aliases = e.getValue().get("aliases");
				List<String> aliasList = new ArrayList<>();
				if (aliases instanceof List) {
					((List<?>) aliases).forEach(a -> aliasList.add(String.valueOf(a)));
				} else if (aliases != null) {
					aliasList.add(aliases.toString());
				}
				Object usage = e.getValue().get("usage");
				Object permission = e.getValue().get("permission");
				PluginCommand command = new PluginCommand(e.getKey(), usage == null ? null : usage.toString(), aliasList,
						permission == null ? null : permission.toString(), plugin);
				String prefix = description.getName().toLowerCase(Locale.ENGLISH) + ":";
				for (String label : concat(e.getKey(), aliasList)) {
					commands.putIfAbsent(label.toLowerCase(Locale.ENGLISH), command);
					commands.putIfAbsent(prefix + label.toLowerCase(Locale.ENGLISH), command);
				}
			}
			// Spigot calls the plug-in's onLoad before it registers commands and enables the
			// plug-in; here only the constructor and onEnable run, so code placed in onLoad is
			// never reached.
			logger.info("Enabling " + description.getName() + " v" + description.getVersion());
			enabled = true;
			plugin.onEnable();
		} catch (Throwable e) {
			enabled = false;
			serverLogger.log(java.util.logging.Level.SEVERE, "Error occurred while loading or enabling the plug-in", e);
		}
	}

	private static List<String> concat(String first, List<String> rest) {
		List<String> all = new ArrayList<>();
		all.add(first);
		all.addAll(rest);
		return all;
	}

	// ---- console ---------------------------------------------------------------------------------------------

	/** Executes one console line on the main thread and returns when it has run. */
	public void run(String consoleLine) {
		onMain(() -> {
			try {
				console(consoleLine.stripLeading());
			} catch (Throwable e) {
				serverLogger.log(java.util.logging.Level.SEVERE, "Console line failed: " + consoleLine, e);
			}
		});
	}

	private void onMain(Runnable task) {
		if (Thread.currentThread() == mainThread) {
			task.run();
			return;
		}
		try {
			mainExecutor.submit(task).get();
		} catch (Exception e) {
			throw new IllegalStateException("the server's main thread failed or has stopped", e);
		}
	}

	private void console(String line) {
		if (line.isBlank()) {
			return;
		}
		if ((line.startsWith("twitch ") || line.startsWith("update ")) && web != null && web.handle(line)) {
			return;
		}
		String[] words = line.split("[ \t]+", 3);
		String word = words[0].toLowerCase(Locale.ENGLISH);
		switch (word) {
			case "join", "quit", "kick", "op", "fullinv", "bedrock", "form" -> {
				if (words.length < 2) {
					server("usage: " + word + " <name>");
					return;
				}
			}
			case "perm", "world", "as", "tab", "papi" -> {
				if (words.length < 3) {
					server("usage: " + word + " <name> " + switch (word) {
						case "perm" -> "<node>";
						case "world" -> "<world>";
						case "as" -> "<command line>";
						case "tab" -> "<partial line>";
						default -> "<text>";
					});
					return;
				}
			}
			case "stop" -> {
				stop();
				return;
			}
			default -> {
				dispatchCommand(console, line.strip());
				return;
			}
		}
		String name = words[1];
		String rest = words.length < 3 ? "" : word.equals("tab") ? words[2] : words[2].strip();
		StandInPlayer player = player(name);
		switch (word) {
			case "join" -> join(player);
			case "quit" -> quit(player, null);
			case "kick" -> quit(player, "Kicked by an operator");
			case "op" -> {
				player.op = true;
				server("Made " + player.getName() + " a server operator");
			}
			case "perm" -> {
				player.permissions.add(rest.toLowerCase(Locale.ENGLISH));
				server("Gave " + player.getName() + " the permission " + rest);
			}
			case "world" -> {
				player.world = rest;
				server(player.getName() + " is now in the world " + rest);
			}
			case "fullinv" -> {
				player.fullInventory = !player.fullInventory;
				server(player.getName() + "'s inventory is now " + (player.fullInventory ? "full" : "not full"));
			}
			case "bedrock" -> {
				floodgate.bedrock.add(player.getUniqueId());
				server(player.getName() + " is now a Bedrock (Floodgate) player");
			}
			case "as" -> {
				if (!player.isOnline()) {
					server(player.getName() + " is not online");
				} else {
					// The line goes straight to dispatchCommand without a
					// PlayerCommandPreprocessEvent, which Spigot fires first for a command a
					// player types, so listeners on that event see nothing here.
					dispatchCommand(player, rest);
				}
			}
			case "tab" -> {
				CommandSender sender = name.equalsIgnoreCase("console") ? console : player;
				print("[tab " + (sender == console ? "console" : player.getName()) + "]", String.valueOf(Objects.requireNonNullElse(
						tabComplete(sender, rest.startsWith("/") ? rest.substring(1) : rest), List.of())));
			}
			case "papi" -> print("[papi " + player.getName() + "]", PlaceholderAPI.setPlaceholders((OfflinePlayer) player, rest));
			default -> floodgate.answer(player, rest.isEmpty() ? new String[0] : rest.split("\\s+"));
		}
	}

	private StandInPlayer player(String name) {
		return players.computeIfAbsent(name.toLowerCase(Locale.ENGLISH), k -> new StandInPlayer(this, name));
	}

	private void join(StandInPlayer player) {
		if (player.online) {
			server(player.getName() + " is already online");
			return;
		}
		// Joining clears a ban here, whereas Spigot refuses a banned player at login.
		player.banned = false;
		player.online = true;
		synchronized (online) {
			online.add(player);
		}
		server(player.getName() + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + player.getName() + " joined the game"));
	}

	private void quit(StandInPlayer player, String kickReason) {
		if (!player.online) {
			server(player.getName() + " is not online");
			return;
		}
		String leave = ChatColor.YELLOW + player.getName() + " left the game";
		if (kickReason != null) {
			player.banned = true;
			server(player.getName() + " was kicked and banned: " + kickReason);
			// Cancelling this event changes nothing here and the player still leaves, whereas
			// Spigot keeps a player whose PlayerKickEvent was cancelled.
			pluginManager.callEvent(new PlayerKickEvent(player, kickReason, leave));
		}
		pluginManager.callEvent(new PlayerQuitEvent(player, leave));
		synchronized (online) {
			online.remove(player);
		}
		player.online = false;
		server(player.getName() + " left the game");
	}

	// ---- commands --------------------------------------------------------------------------------------------

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (Thread.currentThread() != mainThread) {
			throw new IllegalStateException("Asynchronous command dispatch!");
		}
		String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
		String[] args = line.split(" ");
		PluginCommand command = args.length == 0 ? null : commands.get(args[0].toLowerCase(Locale.ENGLISH));
		// An unknown command is printed as a [run] line and counts as handled, where Spigot tells
		// the sender the command is unknown and returns false.
		if (command == null) {
			print("[run]", line);
			return true;
		}
		String label = args[0].toLowerCase(Locale.ENGLISH);
		args = Arrays.copyOfRange(args, 1, args.length);
		if (!enabled) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			return true;
		}
		if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
			sender.sendMessage(NO_PERMISSION);
			return true;
		}
		boolean success;
		try {
			success = plugin.onCommand(sender, command, label, args);
		} catch (Throwable e) {
			plugin.getLogger().log(java.util.logging.Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin "
					+ plugin.getName(), e);
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			return true;
		}
		if (!success && !command.getUsage().isEmpty()) {
			for (String usage : command.getUsage().replace("<command>", label).split("\n")) {
				sender.sendMessage(usage);
			}
		}
		return true;
	}

	private List<String> tabComplete(CommandSender sender, String line) {
		int space = line.indexOf(' ');
		if (space == -1) {
			List<String> labels = new ArrayList<>();
			for (Map.Entry<String, PluginCommand> e : commands.entrySet()) {
				String permission = e.getValue().getPermission();
				if (e.getKey().startsWith(line.toLowerCase(Locale.ENGLISH)) && (permission == null || sender.hasPermission(permission))) {
					labels.add("/" + e.getKey());
				}
			}
			return labels;
		}
		String label = line.substring(0, space);
		PluginCommand command = commands.get(label.toLowerCase(Locale.ENGLISH));
		if (command == null || !enabled || command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
			return null;
		}
		String[] args = line.substring(space + 1).split(" ", -1);
		List<String> completions = plugin.onTabComplete(sender, command, label, args);
		if (completions != null) {
			return completions;
		}
		List<String> names = new ArrayList<>();
		for (Player p : getOnlinePlayers()) {
			if (p.getName().toLowerCase(Locale.ENGLISH).startsWith(args[args.length - 1].toLowerCase(Locale.ENGLISH))) {
				names.add(p.getName());
			}
		}
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	JavaPlugin plugin() {
		return plugin;
	}

	// ---- Server ----------------------------------------------------------------------------------------------

	@Override
	public Player getPlayer(String name) {
		StandInPlayer exact = players.get(name.toLowerCase(Locale.ENGLISH));
		if (exact != null && exact.online) {
			return exact;
		}
		Player found = null;
		int delta = Integer.MAX_VALUE;
		for (Player p : getOnlinePlayers()) {
			if (p.getName().toLowerCase(Locale.ENGLISH).startsWith(name.toLowerCase(Locale.ENGLISH))
					&& p.getName().length() - name.length() < delta) {
				found = p;
				delta = p.getName().length() - name.length();
			}
		}
		return found;
	}

	@Override
	public Player getPlayer(UUID id) {
		for (Player p : getOnlinePlayers()) {
			if (p.getUniqueId().equals(id)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (StandInPlayer p : players.values()) {
			if (p.getUniqueId().equals(id)) {
				return p;
			}
		}
		return new OfflinePlayer() {
			@Override
			public UUID getUniqueId() {
				return id;
			}

			@Override
			public String getName() {
				return null;
			}

			@Override
			public boolean isOnline() {
				return false;
			}

			@Override
			public boolean isBanned() {
				return false;
			}
		};
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (online) {
			return List.copyOf(online);
		}
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public String getBukkitVersion() {
		// A fixed version string, whatever API classes are loaded; Spigot reports the version it
		// actually runs.
		return "1.21.4-R0.1-SNAPSHOT";
	}

	@Override
	public Spigot spigot() {
		// Each call builds a new object whose broadcast only prints one line, where Spigot sends
		// the components to every online player; its other methods do whatever the base class here
		// does.
		return new Spigot() {
			@Override
			public void broadcast(BaseComponent... components) {
				print("[broadcast]", render(components));
			}
		};
	}

	// ---- output ----------------------------------------------------------------------------------------------

	/** Prints text with the prefix, one line per text line, colour codes stripped. */
	void print(String prefix, String text) {
		for (String line : ChatColor.stripColor(String.valueOf(text)).split("\n", -1)) {
			emit(prefix + " " + line);
		}
	}

	private void server(String text) {
		print("[server]", text);
	}

	private void emit(String line) {
		synchronized (lines) {
			lines.add(line);
			lines.notifyAll();
		}
		out.println(line);
		log.println(line);
	}

	/** A stream that hands on every line written to it. */
	private OutputStream lineStream(java.util.function.Consumer<String> printer) {
		return new OutputStream() {
			private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			@Override
			public synchronized void write(int b) {
				if (b == '\n') {
					String line = buffer.toString(StandardCharsets.UTF_8);
					buffer.reset();
					printer.accept(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
				} else {
					buffer.write(b);
				}
			}
		};
	}

	Logger logger(String name) {
		Logger logger = new Logger(name, null) {
		};
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			private final SimpleFormatter formatter = new SimpleFormatter();

			@Override
			public void publish(LogRecord record) {
				print("[log] " + record.getLevel().getName(), formatter.formatMessage(record));
				if (record.getThrown() != null) {
					java.io.StringWriter trace = new java.io.StringWriter();
					record.getThrown().printStackTrace(new java.io.PrintWriter(trace));
					print("[log] " + record.getLevel().getName(), trace.toString().stripTrailing());
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	/** The components' text; a clickable or hoverable run adds " <click:ACTION:value>" / " <hover:text>". */
	static String render(BaseComponent... components) {
		StringBuilder result = new StringBuilder();
		List<Object[]> runs = new ArrayList<>();
		for (BaseComponent c : components) {
			flatten(c, null, null, runs);
		}
		for (int i = 0; i < runs.size(); i++) {
			Object[] run = runs.get(i);
			result.append(run[0]);
			boolean last = i + 1 == runs.size() || !Objects.equals(runs.get(i + 1)[1], run[1])
					|| !Objects.equals(runs.get(i + 1)[2], run[2]);
			if (last && run[1] != null) {
				ClickEvent click = (ClickEvent) run[1];
				result.append(" <click:").append(click.getAction()).append(':').append(click.getValue()).append('>');
			}
			if (last && run[2] != null) {
				result.append(" <hover:").append(hoverText((HoverEvent) run[2]).replace("\n", "\\n")).append('>');
			}
		}
		return result.toString();
	}

	private static void flatten(BaseComponent c, ClickEvent click, HoverEvent hover, List<Object[]> runs) {
		if (c == null) {
			return;
		}
		click = c.getClickEvent() != null ? c.getClickEvent() : click;
		hover = c.getHoverEvent() != null ? c.getHoverEvent() : hover;
		if (c instanceof TextComponent) {
			runs.add(new Object[] {((TextComponent) c).getText(), click, hover});
			if (c.getExtra() != null) {
				for (BaseComponent extra : c.getExtra()) {
					flatten(extra, click, hover, runs);
				}
			}
		} else {
			runs.add(new Object[] {c.toPlainText(), click, hover});
		}
	}

	private static String hoverText(HoverEvent hover) {
		StringBuilder text = new StringBuilder();
		for (Content content : hover.getContents()) {
			if (content instanceof Text) {
				Object value = ((Text) content).getValue();
				text.append(value instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) value) : String.valueOf(value));
			}
		}
		return text.toString();
	}

	/** Every line printed since start. */
	public List<String> output() {
		synchronized (lines) {
			return List.copyOf(lines);
		}
	}

	/** Waits for a line containing fragment, printed since the last clearOutput(); returns it. */
	public String awaitOutput(String fragment, long timeoutMillis) {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		synchronized (lines) {
			int checked = mark;
			while (true) {
				for (; checked < lines.size(); checked++) {
					if (lines.get(checked).contains(fragment)) {
						return lines.get(checked);
					}
				}
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					throw new AssertionError("no output line containing \"" + fragment + "\" within " + timeoutMillis
							+ " ms; output since the last clearOutput():\n" + String.join("\n", lines.subList(Math.max(mark, lines.size() - 60), lines.size())));
				}
				try {
					lines.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new AssertionError("interrupted while waiting for \"" + fragment + "\"");
				}
			}
		}
	}

	/** awaitOutput then looks only at lines printed from now on. */
	public void clearOutput() {
		synchronized (lines) {
			mark = lines.size();
		}
	}

	/** Disables the plug-in, stops the web stand-in and the server's threads. */
	public void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		onMain(() -> {
			if (plugin != null && enabled) {
				plugin.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
				enabled = false;
				try {
					plugin.onDisable();
				} catch (Throwable e) {
					serverLogger.log(java.util.logging.Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
				}
			}
		});
		if (web != null) {
			web.stop();
		}
		scheduler.shutdown();
		mainExecutor.shutdown();
		try {
			if (Thread.currentThread() != mainThread) {
				mainExecutor.awaitTermination(5, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		PlaceholderAPI.unregisterAll();
		System.setOut(systemOut);
		System.setErr(systemErr);
		server("Stopped");
	}
}
