/*
 * Routes parsed command arguments to CommandHandling methods, first by argument count and then by
 * the lower-cased first or second argument. Every method is static and takes the shared Service,
 * so routing keeps no state of its own. A false return travels back through onCommand and makes
 * Bukkit print usage. Several routes instead send a no-permission or players-only message and
 * return true. Random drop, title and action commands are accepted only from non-player senders
 * such as the console.
 */
package com.obretix.streamingdrops.command;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandNavigator {

	/**
	 * Routing is by count first. For example, "/sd streamer add X" has three arguments and goes to
	 * Command_SD_Three. Zero arguments, or five and more, fall to Command_SD_endless.
	 */
	public static boolean Command_SD(Service service, CommandSender sender, String[] args) {
		switch (args.length) {
			case 1:
				return Command_SD_One(service, sender, args);
			case 2:
				return Command_SD_Two(service, sender, args);
			case 3:
				return Command_SD_Three(service, sender, args);
			case 4:
				// Any four-argument call is treated as verification, whatever args[0] says, and
				// the sender is not passed on.
				return Command_SD_Verify(service, args);
			default:
				return Command_SD_endless(service, sender, args);
		}
	}

	/**
	 * Reached only with zero arguments or with five and more. So dropsadd reaches its handler only
	 * when it has at least five arguments, and every other word shows help.
	 */
	private static boolean Command_SD_endless(Service service, CommandSender sender, String[] args) {
		if (args.length > 0) {
			switch (args[0].toLowerCase()) {
				case "dropsadd":
					return CommandHandling.AddDropsCommand(service, sender, args);
				default:
					return CommandHandling.ShowHelpMenu(service, sender);
			}
		}

		return CommandHandling.ShowHelpMenu(service, sender);
	}

	/**
	 * Matching is on the lower-cased word, so "/sd RELOAD" behaves like "/sd reload".
	 */
	private static boolean Command_SD_One(Service service, CommandSender sender, String[] args) {
		switch (args[0].toLowerCase()) {
		case "help":
			return CommandHandling.ShowHelpMenu(service, sender);
		case "info":
			return CommandHandling.ShowPluginInfo(service, sender);
		case "devinfo":
			return CommandHandling.ShowDevPluginInfo(service, sender);
		case "reload":
			return CommandHandling.ReloadPlugin(service, sender, false);
		case "report":
			return CommandHandling.CreateReportZip(service, sender);
		case "wiki":
			return CommandHandling.SendWikiLink(service, sender);
		case "update":
			return CommandHandling.CheckUpdate(service, sender);
		case "test":
			// The greedy (.*) captures up to the last quote on the line. For example, URL="a"
			// b="c" would yield a" b="c. If nothing matches, the text "Not found!" is sent
			// instead.
			Pattern pattern = Pattern.compile("URL=\"(.*)\"");
			Matcher matcher = pattern.matcher("Hello World! URL=\"https://wwww.twitch.tv/samplechannel\" und ein wenig mehr Text!");
			String s = "Not found!";

			if (matcher.find()) {
				s =  matcher.group(1);
			}

			sender.sendMessage(s);
			return true;
		default:
			return false;
		}
	}

	/**
	 * reload with an extra argument goes to the forced reload, while the one-argument reload
	 * passes false.
	 */
	private static boolean Command_SD_Two(Service service, CommandSender sender, String[] args) {
		switch (args[0].toLowerCase()) {
		case "streamer":
			return CommandHandling.ShowStreamerList(service, sender, args[1]);
		case "reload":
			return CommandHandling.ForceReloadPlugin(service, sender, args[1]);
		case "twitch":
			return CommandHandling.TwitchAdminView(service, sender, args[1]);
		case "viewers":
			return CommandHandling.ShowViewersOfStreamer(service, sender, args[1]);
		case "blacklist":
			return CommandHandling.ShowBlacklist(service, sender, args[1]);
		default:
			return false;
		}
	}

	private static boolean Command_SD_Three(Service service, CommandSender sender, String[] args) {
		switch (args[0].toLowerCase()) {
		case "streamer":
			return Command_SD_Streamer(service, sender, args);
		case "twitch":
			return CommandHandling.TwitchAdminSet(service, sender, args);
		case "blacklist":
			return Command_SD_Blacklist(service, sender, args);
		default:
			return false;
		}
	}

	/**
	 * Returns false, so usage is shown, while account verification is switched off. args[1]
	 * becomes the sendtwitch target, args[2] is both the @-addressed name and the offline-support
	 * lookup key, and args[3] is the Minecraft player to notify.
	 */
	private static boolean Command_SD_Verify(Service service, String[] args) {
		if (!service.getSettings().getVerifyAccount()) {
			return false;
		}

		// getPlayer yields null when no online player matches. The in-game notice is then skipped,
		// but the Twitch reply and the stored flag are still handled.
		Player player = Bukkit.getPlayer(args[3]);

		// Compare codes
		if (CommandHandling.sdverify_command(service, args)) {
			if (player != null) {
				player.sendMessage(service.getMessages().getSDSetupEnable());
			}

			// Send twitch that minecraft authentication completed
			Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// For example, args[1]="Chan" and args[2]="bob" give "sendtwitch chan @bob "
					// followed by the enable message.
					return Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
							"sendtwitch " + args[1].toLowerCase() + " " + String.format("@%1s ", args[2])
									+ service.getMessages().getSDSetupEnable());
				}
			});

			// The name is lower-cased before the offline-support lookup, so differently cased
			// input resolves to the same key.
			service.getUser().setTwitchVerified(
					service.getOfflineSupport().get(args[2].toLowerCase()), true);
		} else {
			if (player != null) {
				player.sendMessage(service.getMessages().getSDSetupDeny());
			}

			Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
							"sendtwitch " + args[1].toLowerCase() + " " + service.getMessages().getSDSetupDeny());
				}
			});

			service.getUser().setTwitchVerified(
					service.getOfflineSupport().get(args[2].toLowerCase()), false);
		}

		return true;
	}

	/**
	 * Only reached with exactly three arguments: args[1] picks add or remove and args[2] is the
	 * streamer name.
	 */
	private static boolean Command_SD_Streamer(Service service, CommandSender sender, String[] args) {
		switch (args[1].toLowerCase()) {

		case "add":
			return CommandHandling.AddStreamerToList(service, sender, args[2]);
		case "remove":
			return CommandHandling.RemoveStreamerToList(service, sender, args[2]);

		default:
			return false;
		}
	}

	private static boolean Command_SD_Blacklist(Service service, CommandSender sender, String[] args) {
		switch (args[1].toLowerCase()) {
		case "add":
			return CommandHandling.AddBlacklistToList(service, sender, args[2]);
		case "remove":
			return CommandHandling.RemoveBlacklistToList(service, sender, args[2]);
		default:
			return false;
		}
	}

	/**
	 * With no argument it shows the sender's linked name. With one argument that name is set for
	 * the sender, treated as a player.
	 */
	public static boolean Command_TWITCH(Service service, CommandSender sender, String[] args) {
		switch (args.length) {
		case 0:
			return CommandHandling.ShowTwitchname(service, sender);
		case 1:
			return CommandHandling.SetTwitchUserName(service, (Player) sender, args[0]);
		default:
			return false;
		}
	}

	/**
	 * The player is null for console senders, and it is passed on unchanged in both cases.
	 */
	public static boolean Command_DROPS(Service service, Player player, String[] args) {
		switch (args.length) {
		case 0:
			return CommandHandling.ShowDropMessage(service, player);
		case 1:
			return Command_DROPS_ONE(service, player, args);
		default:
			return false;
		}
	}

	public static boolean Command_DROPS_ONE(Service service, CommandSender sender, String[] args) {
		switch (args[0].toLowerCase()) {
		// "time" and "timer" fall through to the same handler.
		case "time":
		case "timer":
			return CommandHandling.ShowCurrentTimer(service, sender, args);
		case "test":
			return CommandHandling.SendSingleDrops(service, sender);
		case "info":
			return CommandHandling.ShowDropsAmount(service, sender, args);
		default:
			return false;
		}
	}

	/**
	 * Only the bare command is accepted, and any argument gives false.
	 */
	public static boolean Command_ONLINE(Service service, CommandSender sender, String[] args) {
		switch (args.length) {
		case 0:
			return CommandHandling.ShowCurrentOnlineStreamers(service, sender, false);
		default:
			return false;
		}
	}

	/**
	 * With no argument the sender checks their own name, while one argument checks the named one.
	 */
	public static boolean Command_TWITCHCHECK(Service service, CommandSender sender, String[] args) {
		switch (args.length) {
		case 0:
			return CommandHandling.CheckTwitchConnected(service, sender, sender.getName());
		case 1:
			return CommandHandling.CheckTwitchConnected(service, sender, args[0]);
		default:
			return false;
		}
	}

	/**
	 * Needs at least two arguments, a target and one word, for example "sdprivate Alex hi",
	 * matching the drop command format "sdprivate %player% ...".
	 */
	public static boolean Command_SDPRIVATE(Service service, CommandSender sender, String[] args) {
		if (args.length > 1) {
			return CommandHandling.SendPrivateMessage(service, sender, args);
		}

		return false;
	}

	/**
	 * Needs at least one word of message text.
	 */
	public static boolean Command_SDPUBLIC(Service service, CommandSender sender, String[] args) {
		if (args.length > 0) {
			return CommandHandling.SendPublicMessage(service, sender, args);
		}

		return false;
	}

	/**
	 * Always returns true, so usage is never shown for topdrops whatever the arguments.
	 */
	public static boolean Command_TOPDROPS(Service service, CommandSender sender, String[] args) {
		CommandHandling.ShowTopDrops(service, sender, args);
		return true;
	}

	public static boolean Command_UPDATE(Service service, CommandSender sender, String[] args) {
		switch (args.length) {
		case 0:
			return CommandHandling.CheckUpdate(service, sender);
		default:
			return false;
		}
	}

	/**
	 * Always returns true, so usage is never shown.
	 */
	public static boolean Command_LIVE(Service service, CommandSender sender, String[] args) {
		CommandHandling.SetLiveTag(service, (Player) sender, args);
		return true;
	}

	/**
	 * Either permission is enough. With exactly three arguments a setting is applied first, and
	 * the menu is sent afterwards in every permitted case.
	 */
	public static boolean Command_SDSetup(Service service, CommandSender sender, String[] args) {
		if (!sender.hasPermission(DefaultValue.permissionStreamingDrops)
				&& !sender.hasPermission(DefaultValue.permissionSDSetup)) {
			sender.sendMessage(service.getMessages().getNoPermissionText());
		} else {
			if (args.length == 3) {
				CommandHandling.sdSetup_command(service, sender, args);
			}

			CommandHandling.sendSDSetupMenu(service, sender);
		}

		return true;
	}

	/**
	 * Players get the no-permission text, and only non-player senders such as the console reach
	 * the handler. The same rule holds for the three routes below.
	 */
	public static boolean Command_RANDOMDROP(Service service, CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			return CommandHandling.randomdrop_command(service, sender, args);
		}

		sender.sendMessage(service.getMessages().getNoPermissionText());
		return true;
	}

	public static boolean Command_MULTIRANDOMDROP(Service service, CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			return CommandHandling.multirandomdrop_command(service, sender, args);
		}

		sender.sendMessage(service.getMessages().getNoPermissionText());
		return true;
	}

	public static boolean Command_SDTITLE(Service service, CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			return CommandHandling.sdtitle_command(service, sender, args);
		}

		sender.sendMessage(service.getMessages().getNoPermissionText());
		return true;
	}

	public static boolean Command_SDACTION(Service service, CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			return CommandHandling.sdaction_command(service, sender, args);
		}

		sender.sendMessage(service.getMessages().getNoPermissionText());
		return true;
	}

	/**
	 * The opposite rule applies here: only players reach the handler.
	 */
	public static boolean Command_SDCHECKTWITCH(Service service, CommandSender sender) {
		if (sender instanceof Player) {
			return CommandHandling.sdchecktwitch_command(service, (Player) sender);
		} else {
			sender.sendMessage(service.getMessages().getOnlyForPlayersText());
		}

		return true;
	}
	
	/**
	 * The node "sd.admin.twitchmessage" is checked inline. Arguments are joined with single
	 * spaces, so ["hi","all"] becomes "hi all".
	 */
	public static boolean Command_SDTWITCHMESSAGE(Service service, CommandSender sender, String[] args) {
		if(sender instanceof Player) {
			Player player = (Player) sender;

			if(sender.hasPermission("sd.admin.twitchmessage")) {
				return service.isTwitchSendTextCommand(player, String.join(" ", args));
			} else {
				sender.sendMessage(service.getMessages().getNoPermissionText());
			}
		} else {
			sender.sendMessage(service.getMessages().getOnlyForPlayersText());
		}

		return true;
	}
}
