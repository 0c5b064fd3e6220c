/*
 * Entry point of the plugin. On enable it loads configuration through one shared Service,
 * registers the event listener with that same Service, and may start the metrics runner off the
 * main thread. Commands and tab completions are dispatched on the lower-cased command name, mostly
 * to static CommandNavigator and TabNavigator methods that each receive the shared Service, while
 * sendtwitch and sdviewers are handled inline. A false return from onCommand makes Bukkit print
 * the command's usage text.
 */
package com.obretix.streamingdrops;

import com.obretix.streamingdrops.async.AsyncTwitchChatMessage;
import com.obretix.streamingdrops.async.MetricsRunner;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.command.CommandHandling;
import com.obretix.streamingdrops.command.CommandNavigator;
import com.obretix.streamingdrops.command.TabNavigator;
import com.obretix.streamingdrops.event.StreamingDropsEvents;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StreamingDropsSpigot extends JavaPlugin implements TabExecutor {

	/**
	 * Created with the plugin object, before onEnable runs. The listener, the metrics runner and
	 * every command route get this same instance, so they all see the same loaded settings,
	 * messages and user data.
	 */
	private final Service service = new Service(this);

	@Override
	public void onEnable() {
		// Runs first so that settings are loaded before the custom-metrics check below reads them
		// and before the listener starts receiving events.
		service.pluginReload();
		getServer().getPluginManager().registerEvents(new StreamingDropsEvents(service), this);

		if (service.getSettings().getCustomMetrics()) {
			// The runner executes on a scheduler worker thread, not the main server thread.
			Bukkit.getScheduler().runTaskAsynchronously(this, new MetricsRunner(service));
		}

		// "%1s" is a string slot with a minimum width of one, so the version text is inserted
		// unchanged.
		getLogger().log(Level.INFO, String.format("Version %1s is enabled!", getDescription().getVersion()));
	}

	@Override
	public void onDisable() {
		getLogger().log(Level.INFO, String.format("Version %1s is disabled!", getDescription().getVersion()));
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Stays null for console and other non-player senders. The drops route receives it even
		// when null, while sdviewers checks it first.
		Player player = null;

		if (sender instanceof Player) {
			player = (Player) sender;
		}

		// getName() is the registered command name, not the alias that was typed, so aliases reach
		// the same case. Lower-casing makes the match ignore case.
		switch (command.getName().toLowerCase()) {
		case "sd":
			return CommandNavigator.Command_SD(service, sender, args);
		case "twitch":
			return CommandNavigator.Command_TWITCH(service, sender, args);
		case "drops":
			return CommandNavigator.Command_DROPS(service, player, args);
		case "online":
			return CommandNavigator.Command_ONLINE(service, sender, args);
		case "sdprivate":
			return CommandNavigator.Command_SDPRIVATE(service, sender, args);
		case "sdpublic":
			return CommandNavigator.Command_SDPUBLIC(service, sender, args);
		case "topdrops":
			return CommandNavigator.Command_TOPDROPS(service, sender, args);
		case "sendtwitch":
			// An empty sendtwitch returns false so usage is shown. With arguments it returns true
			// whether the message is queued or refused.
			if (args.length != 0) {
				if (sender.hasPermission(DefaultValue.permissionSendTwitch)) {
					// A daemon Timer with delay 0 runs the send at once on its own background
					// thread, so the command returns without waiting. Being a daemon, that thread
					// does not hold the JVM open at shutdown. A new Timer is created for each
					// call.
					Timer twitchTimer = new Timer(true);
					twitchTimer.schedule(new AsyncTwitchChatMessage(service, args), 0);
				} else {
					sender.sendMessage(service.getMessages().getNoPermissionText());
				}

				return true;
			}

			return false;
		case "sdsettings":
			return CommandNavigator.Command_SDSetup(service, sender, args);
		case "randomdrop":
			return CommandNavigator.Command_RANDOMDROP(service, sender, args);
		case "multirandomdrop":
			return CommandNavigator.Command_MULTIRANDOMDROP(service, sender, args);
		case "sdtitle":
			return CommandNavigator.Command_SDTITLE(service, sender, args);
		case "sdaction":
			return CommandNavigator.Command_SDACTION(service, sender, args);
		case "sdchecktwitch":
			return CommandNavigator.Command_SDCHECKTWITCH(service, sender);
		case "sdtwitchmessage":
			return CommandNavigator.Command_SDTWITCHMESSAGE(service, sender, args);
		case "sdviewers":
			// The channel is looked up by the sender's player UUID, so console senders are refused
			// here before that lookup.
			if (player == null) {
				sender.sendMessage(service.getMessages().getOnlyForPlayersText());
				return true;
			}

			return CommandHandling.ShowViewersOfStreamer(service, sender, service.getUser().getTwitchchannel(player.getUniqueId().toString()));
		default:
			break;
		}

		return false;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		// Returned empty for sdtwitchmessage so that no suggestions appear. Unmatched commands
		// fall through to the default completion, which suggests online player names.
		List<String> commands = new ArrayList<>();

		switch (command.getName().toLowerCase()) {
		case "sd":
			return TabNavigator.Command_SD(service, sender, args);

		case "drops":
			return TabNavigator.Command_SD_DROPS(sender, args);
		case "sdtwitchmessage":
			return commands;
		default:
			break;
		}

		return super.onTabComplete(sender, command, alias, args);
	}
}
