/*
 * Picks random Twitch viewers of configured streamers and gives them drops by running console
 * commands on the server thread, or stores the commands when the linked player is not online in an
 * allowed world. SendDropsAsync calls SendDropsService, which fetches viewer lists when drops are
 * enabled; GenerateDrops sizes each draw from the drop chance; SendDropToUser then loops
 * SendDropOrSave and runs the once-commands. Twitch names map to player keys through the service's
 * offline-support map, and the same keys index the online list, user data and offline drops. Each
 * command is awaited in turn, so these methods must run off the server thread.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class DropService {

    public static void SendDropsAsync(Service service) {
        if(service.getSettings().getLogDrops()) {
            service.getLogDrops().add("Starting Drops Service");
        }

        SendDropsService(service, service.getSettings().getStreamers());
    }

    public static void SendDropsService(Service service, List<String> streamers){
        Settings settings = service.getSettings();
        // When the settings disable drops, no viewers are fetched and nothing is sent.
        if(settings.getEnabled()){
            GenerateDrops(service, settings, service.getTwitchService().getAllViewer(streamers));
        }
    }

    public static void GenerateDrops(Service service, Settings settings, List<ViewerList> viewerLists) {
        int userToPick = 0;

        // Per-streamer mode draws separately from each streamer's list; otherwise a single draw is
        // made from the list stored under the global broadcaster name.
        if(settings.getDropsPerStreamer()){
            for(ViewerList viewer : viewerLists){
                // Skips the global broadcaster entry and any streamer whose own player is not in
                // the online list, unless the streamer's global tag applies; passing the streamer
                // name as both arguments takes IsPlayerOnline's streamer-self path, which skips
                // the world check.
                if(!viewer.getStreamer().toLowerCase().equals(DefaultValue.globalTwitchBroadcaster.toLowerCase()) && IsPlayerOnline(service, viewer.getStreamer().toLowerCase(), viewer.getStreamer().toLowerCase())) {
                    // An integer percentage of the viewer count, rounded down: a drop chance of 20
                    // with 12 viewers gives 240 / 100 = 2 picks.
                    userToPick = settings.getDropChance() * viewer.getViewer().size() / 100;
                    SendDropToUser(service, viewer, userToPick);
                }
            }
        }else{
            ViewerList viewer = GetViewerListByStreamer(viewerLists, DefaultValue.globalTwitchBroadcaster);
            userToPick = settings.getDropChance() * viewer.getViewer().size() / 100;
            SendDropToUser(service, viewer, userToPick);
        }
    }

    private static ViewerList GetViewerListByStreamer(List<ViewerList> list, String streamer){
        for(ViewerList v : list){
            if(v.getStreamer().toLowerCase().equals(streamer.toLowerCase())){
                return v;
            }
        }
        return null;
    }

    public static void SendDropToUser(Service service, ViewerList viewer, int userToPick) {

        if(service == null){
            return;
        }

        // Clamps the pick count to at least one and at most the viewer count, and to zero for an
        // empty list, so SendDropOrSave is never called with no viewers. With 5 viewers, a request
        // of 7 becomes 5, 4 stays 4, and 0 becomes 1.
        if(userToPick<=0){
            userToPick = 1;
        }
        if(userToPick>viewer.getViewer().size()-1 && viewer.getViewer().size() != 0){
            userToPick = viewer.getViewer().size();
        }
        if(viewer.getViewer().size() == 0){
            userToPick = 0;
        }
        if(service.getSettings().getLogDrops()) {
            service.getLogDrops().add(String.format("%1s viewer will be picked and checking, if they watching the streamer %2s!", userToPick, viewer.getStreamer()));
        }
        for (int i = 0; i < userToPick; i++) {
            // A fresh command list is drawn for every pick, so different viewers can get different
            // random drops.
            List<String> list = new ArrayList<>();
            list.addAll(GetCommandList(service, viewer.getStreamer()));
            SendDropOrSave(service, list, viewer);
        }

        // Once-commands run after all picks, even when no viewer was picked.
        sendOnceCommands(service, viewer);
    }

    /**
     * Runs only the always-commands that begin with the once marker, with the marker removed; only
     * the streamer placeholder is filled, and these entries are not split on the command
     * separator.
     */
    private static void sendOnceCommands(Service service, ViewerList viewer){
        if(service.getSettings().getLogDrops()) {
            service.getLogDrops().add("Looking for OnceCommands");
        }
        List<String> onceCommands = service.getSettings().getAlwaysCommands();
        for(String command: onceCommands){
            if(service.getSettings().getLogDrops()) {
                service.getLogDrops().add("Checking OnceCommand: " + command);
            }
            if(!command.trim().startsWith(DefaultValue.commandOnce)){
                continue;
            }
            String oneCommand = command.replace(DefaultValue.commandOnce, "").trim();
            try {
                if(service.getSettings().getLogDrops()) {
                    service.getLogDrops().add("Execute OnceCommand: " + command);
                }
                // callSyncMethod schedules the dispatch on the server thread and get() waits for
                // it, so commands run in list order and this thread blocks until each one is done.
                Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, oneCommand.replace(DefaultValue.placeholderStreamer, viewer.getStreamer())));
                    }
                }).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    private static void SendDropOrSave(Service service, List<String> dropsList, ViewerList viewer) {
        Random random = new Random();
        // The chosen index stays valid for the whole method, because the viewer is removed only at
        // the end.
        int randomInt = random.nextInt(viewer.getViewer().size());
        // The linked Minecraft name, found through the lower-cased Twitch name, fills the player
        // placeholder in every command below.
        final String playername = service.getUser().getMinecraftname(service.getOfflineSupport().get(viewer.getViewer().get(randomInt).toLowerCase()));

        if(service.getSettings().getLogDrops()) {
            service.getLogDrops().add(String.format("%1s (twitch) was picked for streamner %2s", viewer.getViewer().get(randomInt), viewer.getStreamer()));
        }

        // A viewer who does not follow the streamer gets only a private message command instead of
        // the drawn drops; that message then goes through the same online or offline path as a
        // drop would.
        if(!service.getTwitchService().isFollowing(viewer.getStreamer(), viewer.getViewer().get(randomInt))){
            dropsList = new ArrayList<>();
            dropsList.add("sdprivate " + playername + " " + service.getMessages().getOnlyForFollowers());
            if(service.getSettings().getLogDrops()) {
                service.getLogDrops().add(String.format("%1s (twitch channel) is not following the streamer %2s!", viewer.getViewer().get(randomInt), viewer.getStreamer()));
            }
        }

        // Entries joined by the command separator become single trimmed commands; entries without
        // it are kept as they are, untrimmed.
        dropsList = SplitCommandList(dropsList);

        // Online here means the viewer's key is in the online list and the viewer is either the
        // streamer or in an allowed world; otherwise the commands are stored as offline drops.
        if(IsPlayerOnline(service, viewer.getViewer().get(randomInt), viewer.getStreamer().toLowerCase())){
            if(service.getSettings().getLogDrops()) {
                service.getLogDrops().add(String.format("%1s drops will be given to %2s (%3s)!", dropsList.size(), viewer.getViewer().get(randomInt), playername));
            }

            for (final String command : dropsList) {
                try {
                    if(service.getSettings().getLogDrops()) {
                        service.getLogDrops().add("Execute Command: " + command);
                    }
                    Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, command.replace(DefaultValue.placeholderPlayer, playername).replace(DefaultValue.placeholderStreamer, viewer.getStreamer()).replace(DefaultValue.placeholderTwitchUser, viewer.getViewer().get(randomInt))));
                        }
                    }).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            // Adds one to the drop count under the viewer's linked key, saves the user file and
            // rebuilds the service's top list.
            service.getUser().setDropsAmount(service.getOfflineSupport().get(viewer.getViewer().get(randomInt)), service.getUser().getDropsAmount(service.getOfflineSupport().get(viewer.getViewer().get(randomInt)))+1);
            service.getUser().save();
            service.fillTopList();
        }else{
            // Appends to any commands already stored for this viewer, so earlier offline drops are
            // kept.
            List<String> offlineDropList = service.getOfflineDrops().getCommands(service.getOfflineSupport().get(viewer.getViewer().get(randomInt)));
            for(String s : dropsList){
                // Only the streamer and Twitch user placeholders are filled now. The player
                // placeholder stays in the stored command.
                offlineDropList.add(s.replace(DefaultValue.placeholderStreamer, viewer.getStreamer()).replace(DefaultValue.placeholderTwitchUser, viewer.getViewer().get(randomInt)));

                if(service.getSettings().getLogDrops()) {
                    service.getLogDrops().add("Offline Command: " + offlineDropList.get(offlineDropList.size() - 1));
                }
            }

            // The commands are saved only when the Twitch name maps to a key; otherwise nothing is
            // saved and the offline count is left unchanged.
            if(service.getOfflineSupport().get(viewer.getViewer().get(randomInt)) != null) {
                service.getOfflineDrops().setCommands(service.getOfflineSupport().get(viewer.getViewer().get(randomInt)), offlineDropList);
                service.getOfflineDrops().setAmount(service.getOfflineSupport().get(viewer.getViewer().get(randomInt)), service.getOfflineDrops().getAmount(service.getOfflineSupport().get(viewer.getViewer().get(randomInt))) + 1);
                service.getOfflineDrops().save();

                if(service.getSettings().getLogDrops()) {
                    service.getLogDrops().add(String.format("%1s drops will be given to %2s!", dropsList.size(), viewer.getViewer().get(randomInt)));
                }
            }
        }

        // Always-commands other than the once-commands run for every pick, whether the viewer
        // was online, offline or not following.
        List<String> alwaysCommands = SplitCommandList(service.getSettings().getAlwaysCommands());

        for(final String command : alwaysCommands){
            if(command.trim().startsWith(DefaultValue.commandOnce))
                continue;
            try {
                if(service.getSettings().getLogDrops()) {
                    service.getLogDrops().add("Execute Command: " + command);
                }
                Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Only the player and streamer placeholders are filled here, not the
                        // Twitch user placeholder.
                        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, command.replace(DefaultValue.placeholderPlayer, playername).replace(DefaultValue.placeholderStreamer, viewer.getStreamer())));
                    }
                }).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        // Removing the picked viewer keeps the same viewer from being drawn twice within one
        // SendDropToUser loop and lowers the bound for the next nextInt.
        viewer.getViewer().remove(randomInt);
    }

    public static boolean IsPlayerOnline(Service service, String viewername, String streamer){

        // The lower-cased Twitch name is mapped to a player key, and the online list maps that key
        // to the value passed to Bukkit.getPlayer.
        if(service.getOnlineList().containsKey(service.getOfflineSupport().get(viewername.toLowerCase()))) {
            // The streamer counts as online without the allowed-world check.
            if(viewername.toLowerCase().equals(streamer.toLowerCase())){
                return true;
            }
            Player p = Bukkit.getPlayer(service.getOnlineList().get(service.getOfflineSupport().get(viewername.toLowerCase())));
            if(p != null){
                 // World names are compared ignoring case; a player that resolves to null falls
                 // through to false.
                 return service.getSettings().getAllowedWorlds().stream().anyMatch(p.getWorld().getName()::equalsIgnoreCase);
            }
        }else{
            // A viewer missing from the online list is accepted only when the viewer is the
            // streamer, the streamer's global tag setting is on, and the Twitch service confirms
            // the tag.
            if(service.getSettings().getStreamerGlobalTag(streamer.toLowerCase())){
                if(viewername.toLowerCase().equals(streamer.toLowerCase())){
                    return service.getTwitchService().hasGlobalTag(streamer.toLowerCase());
                }
            }
        }
        return false;
    }


    private static List<String> SplitCommandList(List<String> currentList){
        List<String> list = new ArrayList<>();

        for(String multiCommand : currentList){
            if(multiCommand.contains(DefaultValue.placeholderCommandSplitter)){
                // Pattern.quote makes the separator split as literal text even if it contains
                // regex characters; with separator S, "give x S say y" yields "give x" and "say
                // y".
                String[] splitList = multiCommand.split(Pattern.quote(DefaultValue.placeholderCommandSplitter));
                for(String singleCommand : splitList){
                   list.add(singleCommand.trim());
                }
            }else{
                list.add(multiCommand);
            }
        }

        return list;
    }

    private static List<String> GetCommandList(Service service, String streamer) {

        List<String> commandList = new ArrayList<>();
        List<String> dropList = service.getSettings().getDrops();

        // Streamer-specific drops are either added to the general drops or used in their place,
        // depending on that streamer's include-general setting.
        List<String> streamerDrops = service.getSettings().getStreamerDrops(streamer.toLowerCase());

        if(streamerDrops != null && streamerDrops.size() >= 1) {
            if(service.getSettings().getStreamerIncludeGeneralDrops(streamer.toLowerCase())) {
                dropList.addAll(streamerDrops);
                if(service.getSettings().getLogDrops()) {
                    service.getLogDrops().add(String.format("Streamer %1s found. Added special drops!", streamer));
                }
            }else{
                dropList = streamerDrops;
                if(service.getSettings().getLogDrops()) {
                    service.getLogDrops().add(String.format("Streamer %1s found. Use only special drops!", streamer));
                }
            }
        }else{
            if(service.getSettings().getLogDrops()) {
                service.getLogDrops().add(String.format("Streamer %1s not found - special drops ignored!", streamer));
            }
        }

        // The threshold compares against the general drop count, and against the drops in use
        // when they are fewer, so no more entries are drawn than the list holds.
        if (service.getSettings().getRandom() >= service.getSettings().getDrops().size()
                || service.getSettings().getRandom() >= dropList.size()) {
            // Every drop in the list is given when the random count is at least the general or
            // current list size.
            return dropList;
        } else {
            // Draws entries without replacement by removing each pick, so they are distinct; a
            // random count of 0 or less still draws one. With random 2 and 5 drops, two different
            // drops are returned.
            int rounds = service.getSettings().getRandom();
            if(rounds <= 0){
                rounds = 1;
            }
            for (int i = 0; i < rounds; i++) {
                Random random = new Random();
                int randomInt = random.nextInt(dropList.size());
                commandList.add(dropList.get(randomInt));
                dropList.remove(randomInt);
            }

            return commandList;
        }
    }
}
