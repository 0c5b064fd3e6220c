/*
 * Builds tab-completion suggestions for the plugin's commands from the sender's permissions. The
 * main command dispatches on the argument count, then on the first or second argument, to helpers
 * that add a suggestion only when the sender holds the general plugin permission or one of the
 * permissions for that subcommand. Most results are sorted alphabetically; the streamer and
 * blacklist action list keeps its fixed order. Every path returns a newly created list and never
 * null, so an empty list means no suggestions.
 */
package com.obretix.streamingdrops.command;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TabNavigator {

    /**
     * Entry point for the main command: the number of arguments picks the handler.
     */
    public static List<String> Command_SD(Service service, CommandSender sender, String[] args) {
        // In Bukkit, args includes the word being typed, so a length of 1 means the first argument
        // is being completed.
        switch(args.length) {
            case 1:
                return Command_SD_One(sender, args);
            case 2:
                return Command_SD_Two(sender, args);
            case 3:
                return Command_SD_Three(service, sender, args);
            default:
                // Four or more arguments get no suggestions.
                return new ArrayList<String>();
        }
    }

    /**
     * Completion for the drops command covers only its first argument; any later position returns
     * an empty list.
     */
    public static List<String> Command_SD_DROPS(CommandSender sender, String[] args) {
        if(args.length == 1)
            return Command_SD_Drops_One(sender, args);
        return new ArrayList<String>();
    }

    public static List<String> Command_SD_Drops_One(CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();

        // Each check ORs the general plugin permission with the action's own permission, so a
        // sender holding the general one sees every option.
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionDropsText)){
            list.add("time");
            list.add("timer");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminGive)){
            list.add("test");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionDropsInfo)){
            list.add("info");
        }
        Collections.sort(list);
        return list;
    }

    public static List<String> Command_SD_One(CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();

        // The streamer entry shows when the sender can list, add or remove streamers, matching the
        // three actions offered at the next argument.
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerList) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove)){
            list.add("streamer");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReload)){
            list.add("reload");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminInfo)){
            list.add("info");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminHelp)){
            list.add("help");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminDropsAdd)){
            list.add("dropsadd");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminTwitchShow) || sender.hasPermission(DefaultValue.permissionAdminTwitchSet)){
            list.add("twitch");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReport)){
            list.add("report");
        }
        // wiki is gated by the same help permission as help.
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminHelp)){
            list.add("wiki");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionShowViewers)){
            list.add("viewers");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistList) || sender.hasPermission(DefaultValue.permissionAdminBlacklistAdd) || sender.hasPermission(DefaultValue.permissionAdminBlacklistRemove)){
            list.add("blacklist");
        }
        Collections.sort(list);
        return list;
    }

    public static List<String> Command_SD_Two(CommandSender sender, String[] args){
        // Chooses by the first argument ignoring case; streamer and blacklist share one action
        // list.
        switch(args[0].toLowerCase()){
            case "streamer":
            case "blacklist":
                return GetTablistStreamer(sender, args);
            case "reload":
                return GetTablistReload(sender, args);
            default:
                // Any other first argument suggests the names of every online player, with no
                // permission check.
                List<String> list = new ArrayList<String>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    list.add(p.getName());
                }
                Collections.sort(list);
                return list;
        }
    }

    private static List<String> GetTablistReload(CommandSender sender, String[] args){
        List<String> list = new ArrayList<>();

        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReload)){
            list.add("force");
        }

        return list;
    }

    private static List<String> GetTablistStreamer(CommandSender sender, String[] args){
        List<String> list = new ArrayList<>();
        // Each action shows for either the streamer or the blacklist permission, so one list
        // serves both commands; it is not sorted and reads list, add, remove.
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerList) || sender.hasPermission(DefaultValue.permissionAdminBlacklistList)){
            list.add("list");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd) || sender.hasPermission(DefaultValue.permissionAdminBlacklistAdd)){
            list.add("add");
        }
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove) || sender.hasPermission(DefaultValue.permissionAdminBlacklistRemove)){
            list.add("remove");
        }
        return list;
    }

    public static List<String> Command_SD_Three(Service service, CommandSender sender, String[] args){
        // Chooses by the second argument only, so the same completion applies after both streamer
        // and blacklist.
        switch(args[1].toLowerCase()) {
            case "remove":
                return GetStreamerToRemove(service, sender, args);
            case "add":
                return GetOnlinePlayer(service, sender, args);
            default:
                List<String> list = new ArrayList<String>();
                Collections.sort(list);
                return list;
        }
    }

    private static List<String> GetStreamerToRemove(Service service, CommandSender sender, String[] args){
        List<String> list = new ArrayList<String>();

        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove)) {
            // Suggests the names in the configured streamer list as removal targets.
            list.addAll(service.getSettings().getStreamers());
        }

        Collections.sort(list);
        return list;
    }

    private static List<String> GetOnlinePlayer(Service service, CommandSender sender, String[] args){
        List<String> list = new ArrayList<String>();
        if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd)) {
            // For add, suggests the names of players online on the plugin's server.
            for (Player p : service.getPlugin().getServer().getOnlinePlayers()) {
                list.add(p.getName());
            }
        }
        Collections.sort(list);
        return list;
    }

}
