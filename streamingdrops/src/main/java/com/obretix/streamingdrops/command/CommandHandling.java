/*
 * Static command handlers turn chat and console commands into changes and replies through the
 * single Service object passed to each call. Most handlers first check the general StreamingDrops
 * permission or a command-specific one. They then check the sender type and arguments, read or
 * update shared state (user store, settings, Twitch rewards, the Minecraft-to-Twitch mapper), save
 * it, and answer through sendMineDownMessage. Slower work such as drops, viewer lists, online
 * checks and Twitch checks is handed to Timer tasks with zero delay, so the handler returns at
 * once. The settings menu built by sendSDSetupMenu emits "sdsettings <player> <key> <value>"
 * commands, and sdSetup_command routes these to one private handler per setting.
 */
package com.obretix.streamingdrops.command;

import com.obretix.streamingdrops.async.AsyncServiceRunner;
import com.obretix.streamingdrops.async.AsyncShowViewers;
import com.obretix.streamingdrops.async.OfflineRunner;
import com.obretix.streamingdrops.async.TwitchConnectionCheck;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.MenuItem;
import com.obretix.streamingdrops.base.TempValueContainer;
import com.obretix.streamingdrops.service.OnlineChecker;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Holds only static methods and no fields. Every handler receives Service explicitly, so nothing
 * here keeps state between calls and all shared data lives behind Service.
 */
public class CommandHandling {
    /**
     * @param service
     * @param sender
     * @param twitchname
     * @ SDSetTwitchUserName
     */
    public static boolean SetTwitchUserName(Service service, CommandSender sender, String twitchname) {
        // Links the calling player's account to a Twitch channel. A name whose lowercase form
        // contains DefaultValue.twitchNameCheckText is rejected before any service validation
        // runs. Every outcome, rejection included, returns true.
        Player p = null;
        // Only a player sender can be linked, because the channel is stored under the player's
        // UUID; the console gets the only-for-players text.
        if (sender instanceof Player) {
            p = (Player) sender;
            if (p.hasPermission(DefaultValue.permissionTwitchAsUser)) {
                if (twitchname.toLowerCase().contains(DefaultValue.twitchNameCheckText)) {
                    service.sendMineDownMessage(sender, service.getMessages().getWrongTwitchName().replace(DefaultValue.placeholderPlayer, p.getName()));
                    return true;
                }

                // Validation and storage both use the lowercased name, so "SomeChannel" is checked
                // and saved as "somechannel". The mapper entry below instead receives the name as
                // typed.
                if (service.isTwitchNameValid(p.getUniqueId().toString(), twitchname.toLowerCase())) {
                    // A new link always starts unverified: linked is set true and verified false,
                    // so a player who changes channels must verify again. save() persists all
                    // three user fields together.
                    service.getUser().setTwitchchannel(p.getUniqueId().toString(), twitchname.toLowerCase());
                    service.getUser().setTwitchLinked(p.getUniqueId().toString(), true);
                    service.getUser().setTwitchVerified(p.getUniqueId().toString(), false);
                    service.getUser().save();

                    // The in-memory mapper is keyed by the lowercased Minecraft name. It is
                    // updated after saving, so lookups such as TwitchAdminView see the new channel
                    // immediately.
                    service.getMcTwitchMapper().get(p.getName().toLowerCase()).setTwitch(twitchname);

                    // Called last, once both the saved user data and the mapper hold the new
                    // channel.
                    service.generateOfflineSet();
                    service.sendMineDownMessage(sender, service.getMessages().getPlayerSyncText());
                } else {
                    service.sendMineDownMessage(sender, service.getMessages().getTwitchInvalid());
                }
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            }
            return true;
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getOnlyForPlayersText());
            return true;
        }
    }

    /**
     * @param service
     * @param sender
     * @ SDSingleDrops
     */
    public static boolean SendSingleDrops(Service service, CommandSender sender) {
        // Only trigger when player has permisson
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminGive)) {
            // Only players can use the command
            if (sender instanceof Player) {
                // The player's stored channel must match a configured streamer, ignoring case. A
                // player who holds the permission but whose channel is not listed gets the
                // no-permission text rather than a separate message.
                Player p = (Player) sender;
                // Is the streamer on thestreamerlist
                if (service.getSettings().getStreamers().stream().anyMatch(service.getUser()
                        .getTwitchchannel(p.getUniqueId().toString()).toLowerCase()::equalsIgnoreCase)) {
                    // AsyncServiceRunner takes a list of streamers; here the list holds only the
                    // caller's lowercased channel.
                    List<String> streamer = new ArrayList<String>();
                    streamer.add(service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase());

                    // A delay of 0 runs the drop on the Timer's own background thread as soon as
                    // possible. This method therefore sends the confirmation without waiting for
                    // the drop to finish.
                    Timer timer = new Timer();
                    timer.schedule(new AsyncServiceRunner(service, streamer), 0);
                    service.sendMineDownMessage(sender, service.getMessages().getSingleDrop());
                } else {
                    service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
                }
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getOnlyForPlayersText());
                return true;
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @ SDHelp
     */
    public static boolean ShowHelpMenu(Service service, CommandSender sender) {
        // Prints a fixed English command reference that does not come from the messages file. Each
        // line goes through translateAlternateColorCodes with DefaultValue.colorCode, so the
        // &-style codes in the headings become chat colors; ChatColor.GOLD is concatenated in
        // directly.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminHelp)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[Command /SD or /streamingdrops]&f <====="));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd info | " + ChatColor.GOLD + "Shows some information about this plugin"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd reload | " + ChatColor.GOLD + "Reloads all configuration files without reset of interval"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd reload force | " + ChatColor.GOLD + "Reloads all configuration files with reset of interval"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd streamer list | " + ChatColor.GOLD + "Shows a list of supported streamer"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd streamer add <player> | " + ChatColor.GOLD + "Adds a streamer to the list"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd streamer remove <player> | " + ChatColor.GOLD + "Removes a streamer from the list"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd dropsadd <command> | " + ChatColor.GOLD + "Add a drop In-Game"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd twitch <minecraft name> | " + ChatColor.GOLD + "Shows the twitch channel other minecraft players"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd twitch <minecraft name> <twitch channel> | " + ChatColor.GOLD + "Set the twitch channel for other players"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd blacklist list | " + ChatColor.GOLD + "Shows a list of blacklisted streamers"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd blacklist add <twitch channel> | " + ChatColor.GOLD + "Adds a streamer to the list"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd blacklist remove <twitch channel> | " + ChatColor.GOLD + "Removes a streamer from the list"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd viewers <twitch channel> | " + ChatColor.GOLD + "Shows a list of all players which can get the next drop"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sd wiki | " + ChatColor.GOLD + "Shows a link to our online wiki for more information"));

            // Empty messages act as spacers between command groups.
            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[Command /twitch]&f <====="));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/twitch | " + ChatColor.GOLD + "Shows the Twitch user Name, your account is linked with"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/twitch <name> | " + ChatColor.GOLD + "Change Twitch Channel name to the new one"));

            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[Command /online]&f <====="));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/online | " + ChatColor.GOLD + "Shows all streamers, they are currently online and you can get drops from"));

            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[Command /drops]&f <====="));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/drops | " + ChatColor.GOLD + "Shows a message for some information, which drops are possible"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/drops time(r) | " + ChatColor.GOLD + "Shows, when the next drop will be given"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/drops test | " + ChatColor.GOLD + "Test your drops by giving a drop to a random viewer"));

            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[Command /topdrops]&f <====="));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/topdrops [amount] | " + ChatColor.GOLD + "Shows the top players who have collected drops. Without parameters the Top 10 is always displayed. As parameter you can specify the number. Example: \"/topdrops 3\" shows the top 3"));

            sender.sendMessage("");
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[Command /sdsettings]&f <====="));
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "/sdsettings | " + ChatColor.GOLD + "A command for twitch streamers to setup there personal settings"));

            return true;
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            return true;
        }
    }

    /**
     * @param service
     * @param sender
     * @ SetLive<playername>
     */
    public static void SetLiveTag(Service service, CommandSender sender, String[] args) {
        // Only trigger when player has permisson
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionSetLive)) {
            // With no arguments the sender marks themselves live, which needs a player sender.
            // With an argument the named online player is marked, so the console can use that
            // form. Bukkit.getPlayer returns null for a player who is not online, which leads to
            // the not-found reply.
            Player p = null;
            if (args.length == 0) {
                // Only players can use the command
                if (sender instanceof Player) {
                    p = (Player) sender;
                } else {
                    service.sendMineDownMessage(sender, service.getMessages().getOnlyForPlayersText());
                    return;
                }
            } else {
                p = Bukkit.getPlayer(args[0]);
            }
            if (p == null) {
                // Kein Spieler gefunden
                service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
                return;
            }

            // The player is stored by UUID string, the same key form the user store uses elsewhere
            // in this class.
            service.getCurrentLive().add(p.getUniqueId().toString());

            // Starts empty, so if the mapper lookup fails with any exception (swallowed by the
            // empty catch), the name stays blank and falls back to the Minecraft name below.
            String name = "";
            try {
                name = service.getMcTwitchMapper().get(p.getName().toLowerCase()).getTwitch();
            } catch (Exception e) {

            }
            // Example: a player with no mapper entry is announced under their Minecraft name, and
            // a linked player under the Twitch name from the mapper.
            if (name.isEmpty()) {
                name = p.getName();
            }
            service.sendBroadcastMessage(service.getMessages().getStreamerLiveBroadcast().replace(DefaultValue.placeholderStreamer, name));
            return;
        }
        else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            return;

        }
    }

    /**
     * @param service
     * @param sender
     * @param force
     * @ SDReload
     */
    public static boolean ReloadPlugin(Service service, CommandSender sender, boolean force) {
        // pluginReload receives the inverse of force. A plain "/sd reload" passes true and "/sd
        // reload force" passes false, matching the help text, where only the force form resets the
        // interval. The boolean result picks the success or failure message.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReload)) {
            if (service.pluginReload(!force)) {
                service.sendMineDownMessage(sender, service.getMessages().getReloadText());
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getActionFailedText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @ Force Reload
     */
    public static boolean ForceReloadPlugin(Service service, CommandSender sender, String arg) {
        // Only the literal argument "force", in any letter case, triggers a forced reload. Any
        // other argument returns false and sends the sender nothing.
        if (arg.equalsIgnoreCase("force")) {
            return ReloadPlugin(service, sender, true);
        }
        return false;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @@ SDTwitch @<playername>
     */
    public static boolean TwitchAdminView(Service service, CommandSender sender, String arg) {
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminTwitchShow)) {
            // The key is the lowercased Minecraft name, so "PlayerOne" and "playerone" find the
            // same entry. The channel is sent as plain text without MineDown formatting.
            if (service.getMcTwitchMapper().containsKey(arg.toLowerCase())) {
                sender.sendMessage(service.getMcTwitchMapper().get(arg.toLowerCase()).getTwitch());
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @@ SDTwitch <streamername> <twitchname>
     */
    public static boolean TwitchAdminSet(Service service, CommandSender sender, String[] args) {
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminTwitchSet)) {
            // args[1] is the Minecraft name and args[2] the channel, so the array needs at least
            // three entries. The rejection message fills the player placeholder with the sender's
            // name, not the target's.
            if (args[2].toLowerCase().contains(DefaultValue.twitchNameCheckText)) {
                service.sendMineDownMessage(sender, service.getMessages().getWrongTwitchName().replace(DefaultValue.placeholderPlayer, sender.getName()));
                return true;
            }

            if (service.getMcTwitchMapper().containsKey(args[1].toLowerCase())) {
                // Each write resolves the target's UUID through the mapper, so only players
                // already in the mapper can be edited. Unlike SetTwitchUserName, the channel is
                // stored exactly as typed, without lowercasing or isTwitchNameValid. It is again
                // saved as linked but unverified.
                service.getUser().setTwitchchannel(service.getMcTwitchMapper().get(args[1].toLowerCase()).getUuid(), args[2]);
                service.getUser().setTwitchLinked(service.getMcTwitchMapper().get(args[1].toLowerCase()).getUuid(), true);
                service.getUser().setTwitchVerified(service.getMcTwitchMapper().get(args[1].toLowerCase()).getUuid(), false);
                service.getUser().save();

                service.getMcTwitchMapper().get(args[1].toLowerCase()).setTwitch(args[2]);

                service.generateOfflineSet();
                // Echoes the stored channel back as confirmation.
                sender.sendMessage(args[2]);
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @@ SDStreamer list / SDStreamer add <streamername> / SDStreamer remove
     *     <streamername>
     */
    public static boolean ShowStreamerList(Service service, CommandSender sender, String arg) {
        // Only the "list" argument produces output; any other argument returns true with no reply.
        // Names are printed one per message, exactly as stored in settings.
        if (arg.equalsIgnoreCase("list")) {
            if (sender.hasPermission(DefaultValue.permissionStreamingDrops)
                    || sender.hasPermission(DefaultValue.permissionAdminStreamerList)) {
                for (String s : service.getSettings().getStreamers()) {
                    sender.sendMessage(s);
                }
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            }
        }

        return true;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @@ SDStreamer list / SDStreamer add <streamername> / SDStreamer remove
     *     <streamername>
     */
    public static boolean AddStreamerToList(Service service, CommandSender sender, String arg) {
        // An empty or null argument gets the player-not-found text.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd)) {
            if (arg != null && !arg.isEmpty()) {
                if (arg.toLowerCase().contains(DefaultValue.twitchNameCheckText)) {
                    service.sendMineDownMessage(sender, service.getMessages().getWrongTwitchName().replace(DefaultValue.placeholderPlayer, sender.getName()));
                    return true;
                }
                // The duplicate check compares strings exactly, so it only catches a name already
                // stored with the same letter case. The list is appended to and handed back
                // through setStreamers before saving.
                List<String> list = service.getSettings().getStreamers();
                if (list.contains(arg)) {
                    service.sendMineDownMessage(sender, service.getMessages().getStreamerExists());
                    return true;
                }
                list.add(arg);

                service.getSettings().setStreamers(list);
                // Per-streamer settings are keyed by the lowercased name. They start with general
                // drops included, an empty own-drops array and the global tag off.
                service.getSettings().setStreamerIncludeGeneralDrops(arg.toLowerCase(), true);
                service.getSettings().setStreamerDrops(arg.toLowerCase(), new String[0]);
                service.getSettings().setStreamerGlobalTag(arg.toLowerCase(), false);
                service.getSettings().save();
                service.sendMineDownMessage(sender, service.getMessages().getAddStreamerText());

                // Check if bot bot exist
                if (!service.getTwitchRewards().getCustomKeys(DefaultValue.botTwitch).contains(arg.toLowerCase())) {
                    service.getTwitchRewards().setEnableBotCommand(arg.toLowerCase(), true);
                    service.getTwitchRewards().setShowTwitchMessage(arg.toLowerCase(), true);
                    service.getTwitchRewards().setShowTwitchChat(arg.toLowerCase(), true);
                    service.getTwitchRewards().setTwitchRewards(arg.toLowerCase(), "your_twitch_reward_title", DefaultValue.botTwitchRewardsValue);
                    service.getTwitchRewards().save();
                }
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }

        return true;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @@ SDStreamer list / SDStreamer add <streamername> / SDStreamer remove
     *     <streamername>
     */
    public static boolean RemoveStreamerToList(Service service, CommandSender sender, String arg) {
        // Rebuilds the list rather than removing in place. Every entry equal to the argument
        // ignoring case is dropped, duplicates included, and every kept entry is lowercased.
        // Example: ["Alpha", "beta", "ALPHA"] with argument "alpha" becomes ["beta"].
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove)) {
            if (arg != null && !arg.isEmpty()) {
                List<String> list = new ArrayList<String>();
                boolean removed = false;
                for (String s : service.getSettings().getStreamers()) {
                    if (s.toLowerCase().equals(arg.toLowerCase())) {
                        removed = true;
                    } else {
                        list.add(s.toLowerCase());
                    }
                }

                // Settings are saved only when something was dropped; otherwise the stored list is
                // untouched and the sender gets the not-found text. Per-streamer drop settings and
                // the bot entries made by AddStreamerToList are left in place.
                if (removed) {
                    service.getSettings().setStreamers(list);
                    service.getSettings().save();
                    service.sendMineDownMessage(sender, service.getMessages().getRemoveStreamerText());
                } else {
                    service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
                }
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }

        return true;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @@ SDBlacklist add <twitch channel>
     */
    public static boolean AddBlacklistToList(Service service, CommandSender sender, String arg) {
        // Follows AddStreamerToList but skips the name check and the per-channel defaults, and
        // reuses the streamer-exists and streamer-added messages. The duplicate check is
        // case-exact here too.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistAdd)) {
            if (arg != null && !arg.isEmpty()) {
                List<String> list = service.getSettings().getTwitchBlacklist();

                if (list.contains(arg)) {
                    service.sendMineDownMessage(sender, service.getMessages().getStreamerExists());
                    return true;
                }
                list.add(arg);

                service.getSettings().setBlacklist(list);
                service.getSettings().save();
                service.sendMineDownMessage(sender, service.getMessages().getAddStreamerText());
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }

        return true;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @@ SDBlacklist remove <twitch channel>
     */
    public static boolean RemoveBlacklistToList(Service service, CommandSender sender, String arg) {
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistRemove)) {
            if (arg != null && !arg.isEmpty()) {
                // Same rebuild as RemoveStreamerToList: matches are found ignoring case, all are
                // removed, and the remaining channels are stored lowercased.
                List<String> list = new ArrayList<String>();
                boolean removed = false;
                for (String s : service.getSettings().getTwitchBlacklist()) {
                    if (s.toLowerCase().equals(arg.toLowerCase())) {
                        removed = true;
                    } else {
                        list.add(s.toLowerCase());
                    }
                }

                if (removed) {
                    service.getSettings().setBlacklist(list);
                    service.getSettings().save();
                    service.sendMineDownMessage(sender, service.getMessages().getRemoveStreamerText());
                } else {
                    service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
                }
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getPlayerNotFoundText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }

        return true;
    }

    /**
     * @param service
     * @param sender
     * @ SDDrops
     */
    public static boolean ShowDropMessage(Service service, CommandSender sender) {
        if (sender.hasPermission(DefaultValue.permissionDropsText)
                || sender.hasPermission(DefaultValue.permissionStreamingDrops)) {
            // The permission check runs before the player check, so a console without permission
            // sees the no-permission text rather than the player-only one.
            if (!(sender instanceof Player)) {
                service.sendMineDownMessage(sender, service.getMessages().getOnlyForPlayersText());
                return true;
            }
            service.sendMineDownMessage(sender, service.getMessages().getDropsText());

            // The drops text is sent first and OfflineRunner is then queued on a new Timer with no
            // delay, so its output arrives after that text. The false flag is passed unchanged to
            // OfflineRunner.
            Timer time = new Timer();
            time.schedule(new OfflineRunner(service, (Player) sender, false), 0);
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @ SDOnline
     */
    public static boolean ShowCurrentOnlineStreamers(Service service, CommandSender sender, boolean hideMessage) {

        // Passes the sender and hideMessage straight to OnlineChecker on a background Timer. All
        // checks and replies happen inside that task, and this method returns true immediately.
        Timer timer = new Timer();
        timer.schedule(new OnlineChecker(service, sender, hideMessage), 0);

        return true;
    }

    /**
     * @param service
     * @param sender
     * @ SDTwitchCheck
     */
    public static boolean CheckTwitchConnected(Service service, CommandSender sender, String playername) {
        if (sender.hasPermission(DefaultValue.permissionTwitchcheck)
                || sender.hasPermission(DefaultValue.permissionStreamingDrops)) {
            // Lade Meldung anzeigen
            service.sendMineDownMessage(sender, service.getMessages().getLoading());
            // The loading text goes out before scheduling because the TwitchConnectionCheck result
            // arrives later from the Timer thread. playername is passed through as given.
            Timer timer = new Timer();
            timer.schedule(new TwitchConnectionCheck(service, sender, playername), 0);
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     */
    public static boolean CheckUpdate(Service service, CommandSender sender) {
        // Delegates entirely to sendUpdateMessage with fixed flags and always returns true.
        service.sendUpdateMessage(sender, false, true);
        return true;
    }

    /**
     * @param service
     * @param sender
     * @ twitch
     */
    public static boolean ShowTwitchname(Service service, CommandSender sender) {
        Player p = null;
        if (sender instanceof Player) {
            p = (Player) sender;

            if (p.hasPermission(DefaultValue.permissionTwitchAsUser)
                    || sender.hasPermission(DefaultValue.permissionStreamingDrops)) {
                // Reads the channel from the user store by UUID rather than from the mapper, and
                // prints it as plain text.
                sender.sendMessage(service.getUser().getTwitchchannel(p.getUniqueId().toString()));
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            }
            return true;
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getOnlyForPlayersText());
            return true;
        }
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @ sdp
     */
    public static boolean SendPrivateMessage(Service service, CommandSender sender, String[] args) {
        if (sender.hasPermission(DefaultValue.permissionSDprivate)
                || sender.hasPermission(DefaultValue.permissionStreamingDrops)) {

            // args[0] names the recipient and the remaining words form the message. Example:
            // ["PlayerOne", "good", "luck"] sends "good luck" to PlayerOne, with the player
            // placeholder replaced by the recipient's name. If the recipient is offline, nothing
            // is sent and the sender gets no reply.
            Player p = Bukkit.getPlayer(args[0]);
            if (p != null) {
                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
                // before remove(0).
                List<String> list = new ArrayList<>(Arrays.asList(args));
                list.remove(0);

                String message = String.join(" ", list);

                service.sendMineDownMessage(p, message.replace(DefaultValue.placeholderPlayer,
                        p.getName()));

            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     */
    public static boolean SendPublicMessage(Service service, CommandSender sender, String[] args) {
        if (sender.hasPermission(DefaultValue.permissionSDpublic)
                || sender.hasPermission(DefaultValue.permissionStreamingDrops)) {
            // Unlike SendPrivateMessage, every argument including the first becomes part of the
            // broadcast, and no placeholder is replaced.
            String message = String.join(" ", args);

            service.sendBroadcastMessage(message);
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @ timer
     */
    public static boolean ShowCurrentTimer(Service service, CommandSender sender, String[] args) {
        if (sender.hasPermission(DefaultValue.permissionTimerText) || sender.hasPermission(DefaultValue.permissionStreamingDrops)) {
            // Remaining minutes are the configured interval minus the elapsed counter. Example:
            // interval 30 and current timer 12 show 18.
            service.sendMineDownMessage(sender, service.getMessages().getCurrentTimerText().replace(DefaultValue.placeholderMinutes, Integer.toString(service.getSettings().getInterval() - service.getCurrentTimer())));
        }   else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @ SDInfo
     */
    public static boolean ShowPluginInfo(Service service, CommandSender sender) {
        // Counters and settings are read fresh on each call. get(0) shows the first author listed
        // in the plugin description.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminInfo)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[&4Streaming&fDrops&2]&f <====="));

            sender.sendMessage(ChatColor.GOLD + "Plugin Version: " + ChatColor.WHITE + service.getPlugin().getDescription().getVersion());
            sender.sendMessage(ChatColor.GOLD + "Author: " + ChatColor.WHITE + service.getPlugin().getDescription().getAuthors().get(0));
            sender.sendMessage(ChatColor.GOLD + "Support: " + ChatColor.WHITE + "https://support.example/invite");

            sender.sendMessage(ChatColor.GOLD + "Total drops send: " + ChatColor.WHITE + service.getTotalSendDrops());
            sender.sendMessage(ChatColor.GOLD + "Total supported streamer: " + ChatColor.WHITE + service.getSettings().getStreamers().size());
            sender.sendMessage(ChatColor.GOLD + "Total drops: " + ChatColor.WHITE + service.getSettings().getDrops().size());
            sender.sendMessage(ChatColor.GOLD + "Interval (minutes): " + ChatColor.WHITE + service.getSettings().getInterval());
            sender.sendMessage(ChatColor.GOLD + "Drop Chance (in %): " + ChatColor.WHITE + service.getSettings().getDropChance());
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @ SDPInfo
     */
    public static boolean ShowDevPluginInfo(Service service, CommandSender sender) {
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminInfo)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, "=====> &2[&4Streaming&fDrops&2]&f <====="));

            sender.sendMessage(ChatColor.GOLD + "Plugin Version: " + ChatColor.WHITE + service.getPlugin().getDescription().getVersion());
            sender.sendMessage(ChatColor.GOLD + "Author: " + ChatColor.WHITE + service.getPlugin().getDescription().getAuthors().get(0));
            sender.sendMessage(ChatColor.GOLD + "Support: " + ChatColor.WHITE + "https://support.example/invite");

            sender.sendMessage(ChatColor.GOLD + "Total drops send: " + ChatColor.WHITE + service.getTotalSendDrops());
            sender.sendMessage(ChatColor.GOLD + "Total supported streamer: " + ChatColor.WHITE + service.getSettings().getStreamers().size());
            sender.sendMessage(ChatColor.GOLD + "Total drops: " + ChatColor.WHITE + service.getSettings().getDrops().size());
            sender.sendMessage(ChatColor.GOLD + "Interval (minutes): " + ChatColor.WHITE + service.getSettings().getInterval());
            sender.sendMessage(ChatColor.GOLD + "Drop Chance (in %): " + ChatColor.WHITE + service.getSettings().getDropChance());
            // Repeats ShowPluginInfo, then adds the list-wide bot name and one line per configured
            // streamer showing which bot it is connected with.
            sender.sendMessage(ChatColor.GOLD + "Connected with: " + ChatColor.WHITE + service.getTwitchRegisterService().getStreamerRegisterList().getBotName());
            sender.sendMessage(ChatColor.GOLD + "Streamers connected with: ");
            for (String streamer : service.getSettings().getStreamers()) {
                // A streamer whose register entry has no bot name of its own is shown with the
                // list-wide bot name. The register is looked up by the lowercased streamer name.
                String streamerConnected = service.getTwitchRegisterService().getStreamerRegister(streamer.toLowerCase()).getBotName() == null
                        ? service.getTwitchRegisterService().getStreamerRegisterList().getBotName()
                        : service.getTwitchRegisterService().getStreamerRegister(streamer.toLowerCase()).getBotName();
                sender.sendMessage(streamer + ": " + streamerConnected);

            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;

    }

    /**
     * @param service
     * @param sender
     * @param args
     * @ SDDropsAdd
     */
    public static boolean AddDropsCommand(Service service, CommandSender sender, String[] args) {
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminDropsAdd)) {
            // args[0] is the subcommand word, so it is dropped and the rest joined with spaces
            // into one drop entry. Example: ["dropsadd", "say", "hello"] adds "say hello". The
            // reply depends on whether save() succeeds.
            List<String> argsList = new ArrayList<String>(args.length);
            argsList.addAll(Arrays.asList(args));
            argsList.remove(0);
            // The list from settings is appended to and passed back through setDrops, so the new
            // drop goes to the end.
            List<String> drops = service.getSettings().getDrops();
            drops.add(String.join(" ", argsList));
            service.getSettings().setDrops(drops);
            if (service.getSettings().save()) {
                service.sendMineDownMessage(sender, service.getMessages().getDropsAdded());
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getActionFailedText());
            }
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;

    }

    /**
     * @param service
     * @param sender
     * @param args
     */
    public static boolean ShowDropsAmount(Service service, CommandSender sender, String[] args) {
        Player p = null;
        if (sender instanceof Player) {
            p = (Player) sender;

            if (p.hasPermission(DefaultValue.permissionDropsInfo)
                    || p.hasPermission(DefaultValue.permissionStreamingDrops)) {
                // Reads the caller's collected-drop count by UUID and fills two placeholders: the
                // amount first, then the player name.
                service.sendMineDownMessage(sender, service.getMessages().getDropsAmount()
                        .replace(DefaultValue.placeholderDropsAmount,
                                Integer.toString(service.getUser().getDropsAmount(p.getUniqueId().toString())))
                        .replace(DefaultValue.placeholderPlayer, p.getName()));
            } else {
                service.sendMineDownMessage(p, service.getMessages().getNoPermissionText());
            }
            return true;
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getOnlyForPlayersText());
            return true;
        }

    }

    /**
     * @param service
     * @param sender
     * @ SDZipStreamingDrops
     */
    public static boolean CreateReportZip(Service service, CommandSender sender) {
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops)
                || sender.hasPermission(DefaultValue.permissionAdminReport)) {
            // The hardcoded English confirmation is sent only when createReportFile reports
            // success; false gives the action-failed message.
            if (service.createReportFile())
                sender.sendMessage("All configuration files and the last log file were stored in the StreamingDrops directory as \"Report.zip\" file. "
                        + "Please send the file to SD's support team");
            else
                service.sendMineDownMessage(sender, service.getMessages().getActionFailedText());
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @ SDhelp
     */
    public static boolean SendWikiLink(Service service, CommandSender sender) {
        // Uses the same help permission as ShowHelpMenu.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops)
                || sender.hasPermission(DefaultValue.permissionAdminHelp)) {
            sender.sendMessage(
                    ChatColor.GOLD + "Wiki: " + ChatColor.AQUA + "https://docs.example/streamingdrops/wiki");
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param streamer
     * @ SDViewers
     */
    public static boolean ShowViewersOfStreamer(Service service, CommandSender sender, String streamer) {
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops)
                || sender.hasPermission(DefaultValue.permissionShowViewers)) {
            // Several channels can be given in one argument, separated by semicolons. Example:
            // "alpha;beta" becomes ["alpha", "beta"], and a string with no semicolon gives a
            // one-element list. The listing itself runs later in AsyncShowViewers.
            String[] names = streamer.split(";");
            List<String> twitchnames = new ArrayList<String>();
            for (String name : names) {
                twitchnames.add(name);
            }
            Timer timer = new Timer();
            timer.schedule(new AsyncShowViewers(service, sender, twitchnames), 0);
        } else {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param arg
     * @@ SDBlacklist list
     */
    public static boolean ShowBlacklist(Service service, CommandSender sender, String arg) {
        // Same shape as ShowStreamerList, but prints the Twitch blacklist and checks the
        // blacklist-list permission.
        if (arg.equalsIgnoreCase("list")) {
            if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistList)) {
                for (String s : service.getSettings().getTwitchBlacklist()) {
                    sender.sendMessage(s);
                }
            } else {
                service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            }
        }

        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @@ SDTopDrops 'args[0] (amount)'
     */
    public static boolean ShowTopDrops(Service service, CommandSender sender, String[] args) {
        // With no argument, or one that does not parse as an int, the amount 0 is passed, which
        // sendDefaultTopList turns into the default of 10.
        if (args.length == 0) {
            sendDefaultTopList(service, sender, 0);
        } else {
            try {
                sendDefaultTopList(service, sender, Integer.parseInt(args[0]));

            } catch (Exception e) {
                sendDefaultTopList(service, sender, 0);
            }
        }

        return true;
    }

    /**
     * @param service
     * @param sender
     * @param amount
     * @@ sendDefaultTopList
     */
    private static void sendDefaultTopList(Service service, CommandSender sender, final int amount) {
        // Clamps the count in two steps: zero or negative becomes 10, then anything above the
        // number of drop users is cut to that number. Example: "/topdrops 25" with 7 users shows
        // 7, and "/topdrops -3" with 30 users shows 10.
        int topAmount = amount;
        if (topAmount <= 0) {
            topAmount = 10;
        }
        if (topAmount > service.getDropUsers().size()) {
            topAmount = service.getDropUsers().size();
        }

        // An empty header in the messages file suppresses the header line. Otherwise the clamped
        // count, not the requested one, fills its amount placeholder.
        if (!service.getMessages().getTopDropsHeader().isEmpty()) {
            service.sendMineDownMessage(sender,
                    service.getMessages().getTopDropsHeader().replace("%amount%", Integer.toString(topAmount)));
        }
        // The i-th entry of getDropUsers, in the order that list returns, gets rank i+1. The line
        // format comes from settings rather than messages and is sent without MineDown formatting.
        for (int i = 0; i < topAmount; i++) {
            sender.sendMessage(
                    service.getSettings().getTopDropsFormat()
                            .replace(DefaultValue.placeholderPlayer, service.getDropUsers().get(i).getPlayer())
                            .replace("%number%", Integer.toString(i + 1))
                            .replace("%amount%", Integer.toString(service.getDropUsers().get(i).getDropsAmount())));
        }
    }

    /**
     * @param value
     */
    private static TempValueContainer getColorCode(boolean value) {
        // Returns the codes for the enable and deny buttons: the button matching the current
        // setting gets "&f" and the other gets "&8". Example: true gives enable "&f" and deny
        // "&8"; false gives enable "&8" and deny "&f".
        TempValueContainer tempValueContainer = new TempValueContainer("", "");
        if (value) {
            tempValueContainer.setValue1("&f");
            tempValueContainer.setValue2("&8");
            // True when set
        } else {
            tempValueContainer.setValue1("&8");
            tempValueContainer.setValue2("&f");
            // False when not set
        }
        return tempValueContainer;

    }

    /**
     * @param service
     * @param sender
     */
    public static void sendSDSetupMenu(Service service, CommandSender sender) {
        // Builds the streamer settings menu for a player. Each row has enable and deny buttons
        // whose commands are "sdsettings <player> <key> <true|false>". sdSetup_command later reads
        // those as args[0], args[1] and args[2].
        if (sender instanceof Player) {
            // When showFloodgateMenu returns true, the chat menu is skipped entirely and only a
            // debug line is logged.
            if (service.showFloodgateMenu((Player) sender)) {
                service.debugMessage("Bedrock Streamer menu closed");
                return;
            }
            service.sendMineDownMessage(sender,
                    service.getMessages().getSDSetupHeader());
            // With sender "PlayerOne" and key DefaultValue.menuEnableTwitchChat, the enable button
            // gets this template filled with "PlayerOne", that key and "true". The %1s width sets
            // only a minimum of one character, so values are never cut.
            String command = "sdsettings %1s %2s %3s";
            String currentValue = "current value (%1s)";
            // Every setting below, and the streamer key, is looked up by the channel stored in the
            // user store for this player.
            String twitchName = service.getUser().getTwitchchannel(((Player) sender).getUniqueId().toString());
            service.sendMineDownMessage(sender,
                    service.getMessages().getSDSetupMenuStreamerKey().replace(
                            DefaultValue.twitchStreamerKey,
                            service.getTwitchRegisterService().getStreamerRegister(twitchName).getKey()));

            // Replaced by getColorCode before every row, so these empty values are never
            // displayed.
            TempValueContainer tempValueContainer = new TempValueContainer("", "");

            // Enable Bot commands
            tempValueContainer = getColorCode(service.getTwitchRewards().getEnableBotCommands(twitchName));
            // Both buttons in a row carry the same hover text showing the current value, and each
            // row reads its setting fresh through getTwitchRewards.
            service.sendTextComponentMenuItem((Player) sender,
                    service.getMessages().getEnableBotCommand(),
                    DefaultValue.globalTextLength,
                    new MenuItem(
                            tempValueContainer.getValue1() + service.getMessages().getSDSetupEnable(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableBotCommands, "true"),
                            String.format(currentValue, service.getTwitchRewards().getEnableBotCommands(twitchName))),
                    new MenuItem(
                            tempValueContainer.getValue2() + service.getMessages().getSDSetupDeny(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableBotCommands, "false"),
                            String.format(currentValue, service.getTwitchRewards().getEnableBotCommands(twitchName))));

            // Show Twitch chat
            tempValueContainer = getColorCode(service.getTwitchRewards().getShowTwitchChat(twitchName));
            service.sendTextComponentMenuItem((Player) sender, service.getMessages().getTwitchChat(), DefaultValue.globalTextLength,
                    new MenuItem(
                            tempValueContainer.getValue1() + service.getMessages().getSDSetupEnable(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableTwitchChat, "true"),
                            String.format(currentValue, service.getTwitchRewards().getShowTwitchChat(twitchName))),
                    new MenuItem(
                            tempValueContainer.getValue2() + service.getMessages().getSDSetupDeny(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableTwitchChat, "false"),
                            String.format(currentValue, service.getTwitchRewards().getShowTwitchChat(twitchName))));

            // Show Drop message
            tempValueContainer = getColorCode(service.getTwitchRewards().getShowTwitchMessage(twitchName));
            service.sendTextComponentMenuItem((Player) sender, service.getMessages().getShowDropsMessage(),
                    DefaultValue.globalTextLength,
                    new MenuItem(
                            tempValueContainer.getValue1() + service.getMessages().getSDSetupEnable(),
                            String.format(command, sender.getName(), DefaultValue.menuDropsMessages, "true"),
                            String.format(currentValue, service.getTwitchRewards().getShowTwitchMessage(twitchName))),
                    new MenuItem(
                            tempValueContainer.getValue2() + service.getMessages().getSDSetupDeny(),
                            String.format(command, sender.getName(), DefaultValue.menuDropsMessages, "false"),
                            String.format(currentValue, service.getTwitchRewards().getShowTwitchMessage(twitchName))));

            // Show color codes in message
            tempValueContainer = getColorCode(service.getTwitchRewards().getShowTwitchColorCodes(twitchName));
            service.sendTextComponentMenuItem((Player) sender, service.getMessages().getTwitchColorCode(),
                    DefaultValue.globalTextLength,
                    new MenuItem(
                            tempValueContainer.getValue1() + service.getMessages().getSDSetupEnable(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableTwitchColorCode, "true"),
                            String.format(currentValue, service.getTwitchRewards().getShowTwitchColorCodes(twitchName))),
                    new MenuItem(
                            tempValueContainer.getValue2() + service.getMessages().getSDSetupDeny(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableTwitchColorCode, "false"),
                            String.format(currentValue, service.getTwitchRewards().getShowTwitchColorCodes(twitchName))));

            // Enable own drops
            tempValueContainer = getColorCode(service.getTwitchRewards().getOwnDrops(twitchName));
            service.sendTextComponentMenuItem((Player) sender,
                    service.getMessages().getSDSetupMenuStreamerOwnDrops(),
                    DefaultValue.globalTextLength,
                    new MenuItem(
                            tempValueContainer.getValue1() + service.getMessages().getSDSetupEnable(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableOwnDrops, "true"),
                            String.format(currentValue, service.getTwitchRewards().getOwnDrops(twitchName))),
                    new MenuItem(
                            tempValueContainer.getValue2() + service.getMessages().getSDSetupDeny(),
                            String.format(command, sender.getName(), DefaultValue.menuEnableOwnDrops, "false"),
                            String.format(currentValue, service.getTwitchRewards().getOwnDrops(twitchName))));

            // Show footer
            service.sendMineDownMessage(sender, service.getMessages().getSDSetupFooter());
        } else {
            // Sent without MineDown formatting, unlike the other only-for-players replies in this
            // class.
            sender.sendMessage(service.getMessages().getOnlyForPlayersText());
        }
    }

    /**
     * @param service
     * @param sender
     * @param args
     */
    public static boolean sdSetup_command(Service service, CommandSender sender, String[] args) {
        // args[0] names the player whose settings change. Changing another online player's
        // settings needs the main StreamingDrops permission, while changing your own needs none
        // here. An offline or unknown name gets the only-for-players text.
        Player p = Bukkit.getPlayer(args[0]);
        if (p != null && p != sender && !sender.hasPermission(DefaultValue.permissionStreamingDrops)) {
            service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            return true;
        }
        if (p != null) {
            // The key in args[1] is matched ignoring case. Each handler receives the target
            // player, not the sender, so the channel is taken from the target's mapper entry. An
            // unrecognised key falls through and returns false.
            if (args[1].equalsIgnoreCase(DefaultValue.menuEnableTwitchChat)) {
                return sdSetup_enableTwitchChat(service, p, args);
            } else if (args[1].equalsIgnoreCase(DefaultValue.menuDropsMessages)) {
                return sdSetup_enableDropMessages(service, p, args);
            } else if (args[1].equalsIgnoreCase(DefaultValue.menuEnableBotCommands)) {
                return sdSetup_enableBotCommands(service, p, args);
            } else if (args[1].equalsIgnoreCase(DefaultValue.menuEnableTwitchColorCode)) {
                return sdSetup_enableTwitchColorCode(service, p, args);
            } else if (args[1].equalsIgnoreCase(DefaultValue.menuEnableOwnDrops)) {
                return sdSetup_enableOwnDrops(service, p, args);
            }
        } else {
            sender.sendMessage(service.getMessages().getOnlyForPlayersText());
        }
        return false;
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @@ setenable_ownDrops
     */
    private static boolean sdSetup_enableOwnDrops(Service service, CommandSender sender, String[] args) {
        // An empty value returns false. A channel not in the configured streamer list returns true
        // without saving or replying. Boolean.valueOf gives true only for "true" in any letter
        // case, so any other text saves false.
        if (args[2].isEmpty()) {
            return false;
        }
        // The channel comes from the mapper entry for the lowercased Minecraft name and is
        // lowercased too, matching the lowercased keys AddStreamerToList writes into the rewards
        // file.
        String twitchName = service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();
        if (!service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)) {
            return true;
        }
        service.getTwitchRewards().setOwnDrops(twitchName, Boolean.valueOf(args[2]));
        service.getTwitchRewards().save();
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @@ setenable_TwitchChat
     */
    private static boolean sdSetup_enableTwitchChat(Service service, CommandSender sender, String[] args) {
        // Same checks and order as sdSetup_enableOwnDrops; only the show-chat flag is written.
        if (args[2].isEmpty()) {
            return false;
        }
        String twitchName = service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();
        if (!service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)) {
            return true;
        }
        service.getTwitchRewards().setShowTwitchChat(twitchName, Boolean.valueOf(args[2]));
        service.getTwitchRewards().save();
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @@ setenable_DropMessage
     */
    private static boolean sdSetup_enableDropMessages(Service service, CommandSender sender, String[] args) {
        // Same checks as the other setup handlers, but this one also confirms with the value-set
        // message after saving.
        if (args[2].isEmpty()) {
            return false;
        }
        String twitchName = service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();

        if (!service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)) {
            return true;
        }
        service.getTwitchRewards().setShowTwitchMessage(twitchName, Boolean.valueOf(args[2]));
        service.getTwitchRewards().save();

        service.sendMineDownMessage(sender, service.getMessages().getSDSetupValueSet());
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @@ setenable_BotCommands
     */
    private static boolean sdSetup_enableBotCommands(Service service, CommandSender sender, String[] args) {
        // Same checks as sdSetup_enableOwnDrops. The flag written here is the bot-command switch
        // that AddStreamerToList turns on by default.
        if (args[2].isEmpty()) {
            return false;
        }
        String twitchName = service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();

        if (!service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)) {
            return true;
        }

        service.getTwitchRewards().setEnableBotCommand(twitchName, Boolean.valueOf(args[2]));
        service.getTwitchRewards().save();
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     * @@ setenable_TwitchColorCode
     */
    private static boolean sdSetup_enableTwitchColorCode(Service service, CommandSender sender, String[] args) {
        // Same checks as sdSetup_enableOwnDrops, applied to the color-code flag.
        if (args[2].isEmpty()) {
            return false;
        }
        String twitchName = service.getMcTwitchMapper().get(sender.getName().toLowerCase()).getTwitch().toLowerCase();
        if (!service.getSettings().getStreamers().stream().anyMatch(twitchName::equalsIgnoreCase)) {
            return true;
        }
        service.getTwitchRewards().setShowTwitchColorCodes(twitchName, Boolean.valueOf(args[2]));
        service.getTwitchRewards().save();
        return true;
    }

    /**
     * @param service
     * @param player
     * @param args
     * @ cmd sdchecktwitch
     */
    public static boolean sdchecktwitch_command(Service service, Player player, String[] args) {
        // The deny text is sent only when verification is switched on in settings and this player
        // is unverified. In every other case, including verification switched off, the enable text
        // is sent. The setup menu's enable and deny texts double as the status reply.
        if (!service.getUser().getTwitchVerified(player.getUniqueId().toString())
                && service.getSettings().getVerifyAccount()) {
            service.sendMineDownMessage(player,
                    service.getMessages().getSDSetupDeny());
        } else {
            service.sendMineDownMessage(player,
                    service.getMessages().getSDSetupEnable());
        }
        return true;
    }

    /**
     * @param service
     * @param args
     * @ cmd sdverify
     */
    public static boolean sdverify_command(Service service, String[] args) {
        // args[2] is the Twitch channel and args[3] the Minecraft name claimed for it, so at least
        // four entries are needed. The name saved for the channel is compared with the claimed
        // one, ignoring case.
        String playerNameFromSave = service.getPlayerName(args[2].toLowerCase()).toLowerCase();
        service.debugMessage("Player from save: " + playerNameFromSave);
        if (playerNameFromSave.equalsIgnoreCase(args[3].toLowerCase())) {
            service.debugMessage("verify correct!");
            // The linked flag is set through the UUID that getOfflineSupport maps the lowercased
            // channel to. A match sets it true; a mismatch sets it false and returns false.
            service.getUser().setTwitchLinked(service.getOfflineSupport().get(args[2].toLowerCase()), true);
        } else {
            service.getUser().setTwitchLinked(service.getOfflineSupport().get(args[2].toLowerCase()), false);
            service.debugMessage("verify wrong!");
            return false;
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     */
    public static boolean randomdrop_command(Service service, CommandSender sender, String[] args) {
        if (!sender.hasPermission(DefaultValue.permissionStreamingDrops)
                && !sender.hasPermission(DefaultValue.permissionRandomDrop)) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        }
        // Exactly two arguments are required: the streamer, then one Twitch user to receive the
        // drop.
        if (args.length != 2) {
            sender.sendMessage(service.getMessages().getPlayerNotFoundText());
            return true;
        }
        String streamer = args[0];
        // remove(Object) drops the first element equal to the streamer, which is args[0], and
        // leaves the Twitch user. Example: ["alpha", "viewer1"] gives streamer "alpha" and the
        // list ["viewer1"].
        ArrayList<String> twitchUserList = new ArrayList<String>(Arrays.asList(args));
        twitchUserList.remove(streamer);
        service.debugMessage("Random-Drop twitch user: " + twitchUserList);
        // The streamer must be configured, compared ignoring case. The drop then runs on a
        // background Timer through the AsyncServiceRunner constructor that takes the user list.
        if (service.getSettings().getStreamers().stream().anyMatch(streamer::equalsIgnoreCase)) {
            ArrayList<String> streamers = new ArrayList<String>();
            streamers.add(streamer);
            Timer timer = new Timer();
            timer.schedule(new AsyncServiceRunner(service, streamers, twitchUserList), 0);
        } else {
            service.sendMineDownMessage(sender,
                    service.getMessages().getPlayerNotFoundText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     */
    public static boolean multirandomdrop_command(Service service, CommandSender sender, String[] args) {
        if (!sender.hasPermission(DefaultValue.permissionStreamingDrops)
                && !sender.hasPermission(DefaultValue.permissionMultiRandomDrop)) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        }

        // args[0] is the streamer and args[1] the number of users to pick.
        if (args.length < 1) {
            sender.sendMessage(service.getMessages().getPlayerNotFoundText());
            return true;
        }
        int userToPick = 0;

        // A non-numeric count, or a call with one argument where reading args[1] throws inside
        // this try, gives the not-found text and returns false.
        try {
            userToPick = Integer.parseInt(args[1]);
        } catch (Exception e) {
            sender.sendMessage(service.getMessages().getPlayerNotFoundText());
            return false;
        }
        if (service.getSettings().getStreamers().stream().anyMatch(args[0]::equalsIgnoreCase)) {
            ArrayList<String> streamers = new ArrayList<String>();
            streamers.add(args[0]);
            Timer timer = new Timer();
            // The parsed count goes to the AsyncServiceRunner constructor that takes a count
            // instead of a user list.
            timer.schedule(new AsyncServiceRunner(service, streamers, userToPick), 0);
        } else {
            service.sendMineDownMessage(sender,
                    service.getMessages().getPlayerNotFoundText());
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     */
    public static boolean sdtitle_command(Service service, CommandSender sender, String[] args) {
        // Access uses the main permission or DefaultValue.permissionMultiRandomDrop, the same pair
        // as multirandomdrop_command. A target name and at least one word of text are required.
        if (!sender.hasPermission(DefaultValue.permissionStreamingDrops)
                && !sender.hasPermission(DefaultValue.permissionMultiRandomDrop)) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(service.getMessages().getPlayerNotFoundText());
            return true;
        }

        Player p = Bukkit.getPlayer(args[0]);

        // The target name is removed and the rest joined with spaces. &-style codes are then
        // translated with DefaultValue.colorCode.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(args));
        list.remove(0);
        if (p != null) {
            // The text goes in the subtitle slot under a single-space title. Timings are in ticks:
            // 10 fade-in, 70 stay and 20 fade-out, which at 20 ticks per second is 0.5, 3.5 and 1
            // second. An offline target is ignored without a reply.
            p.sendTitle(" ",
                    ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, String.join(" ", list)),
                    10, 70, 20);
        }
        return true;
    }

    /**
     * @param service
     * @param sender
     * @param args
     */
    public static boolean sdaction_command(Service service, CommandSender sender, String[] args) {
        // Same permission pair and argument shape as sdtitle_command.
        if (!sender.hasPermission(DefaultValue.permissionStreamingDrops)
                && !sender.hasPermission(DefaultValue.permissionMultiRandomDrop)) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(service.getMessages().getPlayerNotFoundText());
            return true;
        }

        Player p = Bukkit.getPlayer(args[0]);

        ArrayList<String> list = new ArrayList<String>(Arrays.asList(args));
        list.remove(0);
        if (p != null) {
            // The action bar is sent through the BungeeCord chat API via player.spigot(). The
            // translated legacy-coded string is therefore converted into chat components with
            // TextComponent.fromLegacyText first.
            p.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                    TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes(
                            DefaultValue.colorCode, String.join(" ", list))));

        }
        return true;
    }
}
