/*
 * Plug-in entry point: builds the shared Service, loads settings and registers events on enable,
 * and routes commands and tab completions by command name. Most commands go straight to
 * CommandNavigator. sendtwitch is handled here by posting the message to a Timer, made on first
 * use, so it is sent off the server thread. sdviewers shows the viewers of the sender's own linked
 * Twitch channel. The Timer lives until onDisable cancels it.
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
     * Plugin Service
     */
    private Service service;
    /**
     * Twitch Timer for Messages
     */
    private Timer twitchTimer;

    public StreamingDropsSpigot() {
        // The service exists from construction, but settings are only read by pluginReload in
        // onEnable.
        this.service = new Service(this);
    }

    @Override
    public void onEnable() {
        // Reloads before the metrics check below, which reads from getSettings().
        service.pluginReload();
        // Events
        getServer().getPluginManager().registerEvents(new StreamingDropsEvents(service), this);
        // Metrics
        if (service.getSettings().getCustomMetrics())
            Bukkit.getScheduler().runTaskAsynchronously(this, new MetricsRunner(service));
        // %1s prints the version as a string with a minimum width of one, so it appears unchanged.
        getLogger().log(Level.INFO, String.format("Version %1s is enabled!", getDescription().getVersion()));
    }

    @Override
    public void onDisable() {
        // The timer exists only after a sendtwitch has run; cancel ends its thread and drops
        // messages still waiting.
        if (twitchTimer != null)
            twitchTimer.cancel();
        getLogger().log(Level.INFO, String.format("Version %1s is disabled!", getDescription().getVersion()));
    }

    /**
     * Returns true when a command was handled; false makes Bukkit show that command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Lowercased, so command names match regardless of case.
        switch (command.getName().toLowerCase()) {

            case "sd":
                return CommandNavigator.Command_SD(service, sender, args);
            case "twitch":
                return CommandNavigator.Command_TWITCH(service, sender, args);
            case "drops":
                return CommandNavigator.Command_DROPS(service, sender, args);
            case "online":
                return CommandNavigator.Command_ONLINE(service, sender, args);
            case "sdprivate":
                return CommandNavigator.Command_SDPRIVATE(service, sender, args);
            case "sdpublic":
                return CommandNavigator.Command_SDPUBLIC(service, sender, args);
            case "topdrops":
                return CommandNavigator.Command_TOPDROPS(service, sender, args);
            // BotFunctions also sends its replies to Twitch by dispatching this command as the
            // console.
            case "sendtwitch":

                // Without args the command usage is shown
                if (args.length == 0)
                    return false;

                // Check whether the sender is allowed to send Twitch messages
                if (sender.hasPermission(DefaultValue.permissionSendTwitch)) {
                    // Delay 0 runs the task at once on the Timer's own thread, off the server
                    // thread; one timer serves every message until the plug-in is disabled.
                    if (twitchTimer == null)
                        twitchTimer = new Timer();
                    // The task receives the raw args, and tasks on one Timer run one at a time on
                    // its single thread.
                    twitchTimer.schedule(new AsyncTwitchChatMessage(service, args), 0L);
                } else {
                    sender.sendMessage(service.getMessages().getNoPermissionText());
                }
                return true;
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
                return CommandNavigator.Command_SDCHECKTWITCH(service, sender, args);
            case "sdtwitchmessage":
                return CommandNavigator.Command_SDTWITCHMESSAGE(service, sender, args);
            case "sdviewers":
                // Console senders fall through to false, so they see the usage text.
                if (sender instanceof Player) {
                    Player p = (Player) sender;
                    // The player's UUID looks up their linked Twitch channel, whose viewers are
                    // then listed.
                    return CommandHandling.ShowViewersOfStreamer(service, sender, service.getUser().getTwitchchannel(p.getUniqueId().toString()));
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Completions follow the same name switch as onCommand, and other commands get JavaPlugin's
     * default completion.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        switch (command.getName().toLowerCase()) {
            case "sd":
                return TabNavigator.Command_SD(service, sender, args);
            case "drops":
                return TabNavigator.Command_SD_DROPS(sender, args);
            case "sdtwitchmessage":
                // An empty list offers no completions for the free-text message.
                return new ArrayList<>();
            default:
                return super.onTabComplete(sender, command, alias, args);
        }
    }
}
