/*
 * Turns Twitch events into console commands on the Minecraft server: channel reward redemptions,
 * raids and chat messages. A chat message starting with "!" is matched against the chat bot
 * config, then checked against the execute whitelist, a per-user cooldown kept in the service's
 * UserContainer list and the command's channel list, and its Minecraft commands are run. Other
 * messages can activate a streamer's registration key. Every command text passes through
 * replacePlaceholder, which fills the plugin placeholders, PlaceholderAPI values and numbered
 * message words, and lastly swaps each URL="..." marker for the first line read from that URL.
 */
package com.obretix.streamingdrops.twitch.bot;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.themoep.minedown.MineDown;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class BotFunctions {
    private Service service;

    public BotFunctions(Service service) {
        this.service = service;
    }

    /**
     * Returns the Channel id by name.
     *
     * @param channel   name
     * @return  Channel id
     */
    public String getChannelID(String channel) {
        Scanner scanner = null;
        try {
            // Reads only the first line of the response from the lowercased channel URL. An empty
            // response or any failure, which is printed, gives "" rather than null, so callers
            // must test for the empty string.
            scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceChannelID, channel.toLowerCase())).openStream());
            if (!scanner.hasNext())
                return "";
            return scanner.nextLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(scanner!=null)
                scanner.close();
        }
        return "";
    }

    /**
     * Sends Twitch rewards to commandsender.
     *
     * @param broadcaster   Streamers name
     * @param twitchUser    Twitch username
     * @param rewardTitle   Twitch reward title
     * @param rewardMessage Twitch reward message
     */
    public void sendTwitchRewards(String broadcaster, String twitchUser, String rewardTitle, String rewardMessage) {
        try {
            service.debugMessage("Rewards-Message - Broadcaster: " + broadcaster + " user: " + twitchUser + " message: " + rewardMessage);
            // Runs only for a broadcaster in the configured streamer list and a redeemer not on
            // the Twitch blacklist, both compared case-insensitively; otherwise the redemption is
            // only logged.
            if (service.getSettings().getStreamers().stream().anyMatch(broadcaster::equalsIgnoreCase) && !service.getSettings().getTwitchBlacklist().stream().anyMatch(twitchUser::equalsIgnoreCase)) {
                // Reward titles are matched to config keys trimmed and lowercased, so " Spawn
                // Zombie " looks up "spawn zombie" under the lowercased broadcaster.
                String reward = rewardTitle.trim().toLowerCase();
                service.debugMessage("Rewards-Title: " + rewardTitle + " reward: " + reward);
                service.debugMessage("Rewards-Message: " + rewardMessage);
                service.debugMessage("Executing commands: " + service.getTwitchRewards().getTwitchRewardCommands(broadcaster.toLowerCase(),reward).size());
                service.debugMessage("Reward path: " + String.format(DefaultValue.botTwitchRewards, broadcaster.toLowerCase(), reward));

                for (String command : service.getTwitchRewards().getTwitchRewardCommands(broadcaster.toLowerCase(),reward)) {
                    service.debugMessage("Reward command: " + command);
                    // Each command is dispatched on the server thread, and get() blocks until it
                    // has run, so commands execute one at a time in config order. An exception in
                    // any of them, including from get(), ends the loop at the outer catch and
                    // skips the rest.
                    Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            // The target player comes from the reward message where possible: "for
                            // @Alex now" gives Alex, lowercased to alex below. An empty result
                            // falls back to the redeemer.
                            String twitchname = getTwitchUserFromRewardMessage(rewardMessage);
                            if(twitchname.equalsIgnoreCase(""))
                                twitchname = twitchUser;
                            service.debugMessage("Twitch Name from Reward Message: "+ twitchname);
                            if(twitchname.equalsIgnoreCase(""))
                                twitchname = twitchUser;

                            // With a message, its words split on single spaces become the %args_N%
                            // values. A null message passes no words, so %args_...% placeholders
                            // stay in the command as written. The target fills the user
                            // placeholder, while twitchUser stays the redeemer.
                            if(rewardMessage!=null)
                                return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholder(command, broadcaster, twitchname.toLowerCase(), twitchUser, rewardMessage, rewardMessage.split(" ")));
                            else
                                return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replacePlaceholder(command, broadcaster, twitchname.toLowerCase(), twitchUser, rewardMessage, null));
                        }
                    }).get();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes random drops on a raid event - uses 1 drop if the amount is 0.
     *
     * @param broadcaster   Streamer name
     * @param raider        Twitch username
     * @param amount        Amount of drops
     */
    public void randomDropsOnRaid(String broadcaster, String raider, int amount) {
        //Checks if player is online.
        if (service.getSettings().getDropsOnRaid() &&  DropService.IsPlayerOnline(service, broadcaster,broadcaster) && !service.getSettings().getTwitchBlacklist().stream().anyMatch(raider::equalsIgnoreCase)) {
            service.debugMessage("Raid - Execute command");
            // Only exactly 0 is replaced. A negative amount such as -2 is passed on as
            // "multirandomdrop <streamer> -2". The streamer is checked as both player and channel
            // when testing whether they are online.
            if (amount == 0) {
                service.executeCommand("multirandomdrop " + broadcaster + " 1",broadcaster);
            } else {
                service.executeCommand("multirandomdrop " + broadcaster + " " + amount,broadcaster);
            }
        }
    }

    /**
     * Uses the first space-separated word starting with @, or the whole message when none does,
     * then removes every @ and trims. Null or empty input gives "". For "hi @", the lone @ word is
     * chosen and emptied, so the result is "".
     */
    private String getTwitchUserFromRewardMessage(String rewardMessage){
        String username = "";
        if(rewardMessage != null && !rewardMessage.isEmpty()){
            username = rewardMessage;
            String[] content = rewardMessage.split(" ");
            for(String selection : content){
                if(selection.startsWith("@")){
                    username = selection;
                    break;
                }
            }
        }
        return username.replace("@","").trim();
    }

    /**
     * Lists the direct child keys of the Twitch command section, lowercased so they match the
     * lowercased word after "!" even when the config keys use capitals.
     */
    private List<String> getTwitchCommands(){
        List<String> list = new ArrayList<>();
        FileConfiguration yml = service.getTwitchChatBot().getYml();
        for (String chatCommand : yml.getConfigurationSection(DefaultValue.botcommand_Twitch).getKeys(false)) {
             list.add(chatCommand.toLowerCase());
        }
        return list;
    }

    /**
     * Checks if it's a chat command.
     *
     * @param message   Twitch chat message
     * @param streamer  Streamer name
     * @param user      Twitch username
     * @return  true or false
     */
    public boolean isChatCommand(String message, String streamer, String user) {
        // Messages from the user name in DefaultValue.messageDiscordUsernameValue, and any message
        // in a channel whose bot commands are disabled, are never commands; runChatCommands then
        // sends them to the key check.
        if(user.equalsIgnoreCase(DefaultValue.messageDiscordUsernameValue) || !service.getTwitchRewards().getEnableBotCommands(streamer))
            return false;

        // !test abc
        String[] splitMessage = message.split(" ");
        // Only the first word counts: "!Give diamond" gives cmd "give", and a bare "!" gives an
        // empty cmd.
        if(splitMessage[0].startsWith("!")){
            String cmd = splitMessage[0].toLowerCase().substring(1);
            List<String> listOfCommands = getTwitchCommands();
            if(listOfCommands!=null) {
                if (listOfCommands.contains(cmd) && service.getTwitchChatBot().isCommandEnabled(cmd)) {
                    // useCommand runs before the channel check and records the use for cooldown. A
                    // permitted use in a channel missing from the command's channel list therefore
                    // still starts the user's cooldown while returning false.
                    if(useCommand(cmd, streamer, user)){
                        //Allows for * for All channels
                        if(service.getTwitchChatBot().getChannels(cmd).stream().anyMatch(f -> "*".equalsIgnoreCase(f)))
                           return true;
                        return service.getTwitchChatBot().getChannels(cmd).stream().anyMatch(streamer::equalsIgnoreCase);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Allows the command when the execute whitelist holds "*", names the user or is empty, or when
     * the user is the streamer. The cooldown check comes last in each branch because it also
     * records the use, so refused users never touch the cooldown list.
     */
    private boolean useCommand(String cmd, String streamer, String user){
        //Allows for * for All channels
        if(service.getTwitchChatBot().getChannelExecuteWhitelist(cmd).stream().anyMatch(f -> "*".equalsIgnoreCase(f)))
            return !isCommandInCoolDown(cmd, streamer, user);
        return  (service.getTwitchChatBot().getChannelExecuteWhitelist(cmd).stream().anyMatch(user::equalsIgnoreCase) ||  (service.getTwitchChatBot().getChannelExecuteWhitelist(cmd).size() == 0) ||
                user.equalsIgnoreCase(streamer)) && !isCommandInCoolDown(cmd, streamer, user);
    }

    /**
     * Keys are streamer;user without the command, so using one command also blocks every other
     * command for that user in that channel. Each check measures with the cooldown of the command
     * now asked for. The streamer is exempt and never recorded.
     */
    private boolean isCommandInCoolDown(String cmd, String streamer, String user){
        if(user.equalsIgnoreCase(streamer))
            return false;

        UserContainer uc = getUserContainer(streamer,user);
        List<UserContainer> list = service.getUserContainerList();
        if(uc!=null){
            // Cooldown is in seconds. With 30 s and a last use at time T, a use at T+20000 ms is
            // refused and the old timestamp kept; a use at T+31000 ms removes the entry and adds a
            // fresh one.
            if((uc.getTime() + (service.getTwitchChatBot().getCommandCooldown(cmd.toLowerCase()) * 1000)) > System.currentTimeMillis())
                return true;
            list.remove(uc);
        }
        list.add(new UserContainer(cmd, streamer,user));
        service.setUserContainerList(list);
        return false;
    }

    private UserContainer getUserContainer(String streamer, String user){
       return getUserContainer(streamer + ";" + user);
    }

    /**
     * Linear search over the shared list; keys are compared case-insensitively and the first match
     * wins.
     */
    private UserContainer getUserContainer(String key){
        for (UserContainer search : service.getUserContainerList()){
            if(search.getKey().equalsIgnoreCase(key)){
                return search;
            }
        }
        return null;
    }

    /**
     * Runs chat commands from Twitch chat and sends the message to Minecraft.
     *
     * @param streamer  Streamer name
     * @param user      Twitch username
     * @param message   Twitch chat message
     * @param color     Twitch user color for message.
     */
    public void runChatCommands(String streamer, String user, String message, String color) {
        // Refused "!" messages, including unknown command words, also go to the registration key
        // check. Every message, command or not, is forwarded afterwards.
        if (isChatCommand(message, streamer, user)) {
            // The whole message is passed as arguments, so %args_0% is the "!cmd" word itself and
            // %args_*% is everything after it. The chatter fills both the user and the redeemer
            // placeholders.
            String cmd = message.split(" ")[0].substring(1).toLowerCase();
            for (String mcCommand : service.getTwitchChatBot().getMinecraftCommands(cmd)) {
                service.executeCommand(replacePlaceholder(mcCommand, streamer, user, user, message,  message.split(" ")), streamer, user);
            }
        }
        else{
            //Twitch register feature. ("?" For "Secretkey")
           setActivateCode(streamer, user, message);
        }
        //sends the message to Minecraft if showInGame == true, sends also the playername with it to show in the chat
        sendMessageToMinecraft(streamer, user, message, color);
    }

    private void sendMessageToMinecraft(String streamer, String twitchUser, String message, String color){
        // Sends only to the streamer's own player, and only while that player is online.
        if(service.getTwitchRewards().getShowTwitchChat(streamer.toLowerCase())) {
            Player p = Bukkit.getServer().getPlayer(service.getPlayerName(streamer));
            if (p != null) {
                String twitchMessage = message;
                // With color codes hidden, the alternate codes are first translated and then
                // stripped, so both the typed form and real color codes are removed.
                if(!service.getTwitchRewards().getShowTwitchColorCodes(streamer.toLowerCase())){
                    twitchMessage = ChatColor.stripColor(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message));
                }
                // Only the chat text is escaped for MineDown; the user name, the linked player
                // name and the color are inserted as they are.
                service.sendMineDownMessage(p, service.getSettings().getTwitchChatFormat()
                        .replace(DefaultValue.placeholderTwitchMessage, MineDown.escape(twitchMessage))
                        .replace(DefaultValue.placeholderTwitchUser, twitchUser)
                        .replace(DefaultValue.placeholderPlayer, service.getPlayerName(twitchUser))
                        .replace(DefaultValue.placeholderTwitchColor, color));
            }
        }
    }

    /**
     * Replaces placeholders.
     *
     * @param message           Message
     * @param streamer          Streamer name
     * @param user              Twitch username
     * @param redeemer          Twitch Reward redeemer
     * @param redeemerMessage   Twitch Reward message
     * @param replacements      Array of values to replace.
     * @return  String with replacements
     */
    public String replacePlaceholder(String message, String streamer, String user, String redeemer, String redeemerMessage, String[] replacements){
        int drops = 0;
        String playerName = service.getPlayerName(user);
        // The drop count is read only for a user with a linked UUID in the lowercased
        // offline-support map; anyone else shows 0.
        if(service.getOfflineSupport().containsKey(user.toLowerCase()) ){
            drops = service.getUser().getDropsAmount(service.getOfflineSupport().get(user.toLowerCase()));
        }

        if(redeemerMessage==null)
            redeemerMessage="";

        if(playerName==null)
            playerName = "";
        String msg;
        // The minutes placeholder is the interval minus the current timer: an interval of 15 and a
        // timer of 4 give 11. User name, redeemer and message pass through withoutUrlRequest; the
        // streamer and player name do not.
        msg = message
                .replace(DefaultValue.placeholderStreamer, streamer)
                .replace(DefaultValue.placeholderTwitchUser, withoutUrlRequest(user))
                .replace(DefaultValue.placeholderPlayer, playerName)
                .replace(DefaultValue.placeholderMinutes, Integer.toString(service.getSettings().getInterval()- service.getCurrentTimer()))
                .replace(DefaultValue.placeholderDropsAmount, Integer.toString(drops))
                .replace(DefaultValue.placeholderRedeemer, withoutUrlRequest(redeemer))
                .replace(DefaultValue.placeholderTwitchMessage, withoutUrlRequest(redeemerMessage));

        //PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Resolves PlaceholderAPI for the user's linked player, else the streamer's. If
            // neither is linked, UUID.fromString fails; the error is only logged and the text
            // keeps its PlaceholderAPI placeholders.
            try {
                String uuid = service.getOfflineSupport().get(user.toLowerCase());
                OfflinePlayer p = uuid != null ? Bukkit.getOfflinePlayer(UUID.fromString(uuid)) : null;
                if(p == null)
                    p =  Bukkit.getOfflinePlayer(UUID.fromString(service.getOfflineSupport().get(streamer.toLowerCase())));
                msg =  PlaceholderAPI.setPlaceholders(p, msg);
            } catch (Exception e) {
                service.debugMessage("Error in palceholder: "+ e);
            }
        }
        // Each message word is cleaned the same way as the other user values before it can replace
        // an %args_N% placeholder.
        String[] args = null;
        if(replacements != null){
            args = new String[replacements.length];
            for(int i = 0; i < replacements.length; i++){
                args[i] = withoutUrlRequest(replacements[i]);
            }
        }
        msg = replaceArgs(msg,args);
        service.debugMessage("replacePlaceholder - message: " + msg);
        // URL markers are resolved last, after every other substitution, so a fetched value is
        // never scanned for placeholders.
        msg = replaceUrlValues(msg);
        return msg;
    }

    /**
     * Rewrites every URL=" as URL= so text from Twitch no longer matches the URL="..." pattern:
     * URL="x" becomes URL=x" and is not fetched. Null stays null.
     */
    private String withoutUrlRequest(String value){
        if(value == null)
            return null;
        String result = value;
        while(result.contains("URL=\"")){
            result = result.replace("URL=\"", "URL=");
        }
        return result;
    }

    /**
     * %args_*% joins the words from index 1 on. %args_N% takes word N for a single digit 0 to 9,
     * or "" when there are fewer words. With words ["!give", "diamond", "5"], "%args_1% x%args_2%"
     * becomes "diamond x5" and %args_7% becomes "".
     */
    private String replaceArgs(String message,String[] args){
        String msg = message;
        try {
            if(args!=null && args.length >0) {
                String checkValue = "%args_";
                String checkValueAll = "%args_*%";
                // A single word gives an empty range, so %args_*% becomes an empty string.
                String allString = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                msg = msg.replace(checkValueAll, allString);
                // Two-digit forms such as %args_12% never match; the loop then finds nothing more
                // and breaks, leaving them in the text.
                Pattern pattern = Pattern.compile("%args_([0-9])%");
                Matcher matcher = pattern.matcher(msg);
                // The matcher scans the text as it was before this loop, but each replace removes
                // every copy of a token, so repeated tokens cost nothing extra. On an exception,
                // the text replaced so far is returned.
                while (msg.contains(checkValue)) {
                    if (matcher.find()) {
                        for (int i = 1; i <= matcher.groupCount(); i++) {
                            service.debugMessage("Matcher Group: " + matcher.group(i));
                             msg = msg.replace(checkValue + matcher.group(i) + "%", Integer.parseInt(matcher.group(i)) < args.length ? args[Integer.parseInt(matcher.group(i))] : "");
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        catch (Exception e){
            service.debugMessage("args regex error: "+ e.getMessage());
        }
        return msg;
    }

    /**
     * If message start with "?" it searches for secretkey in register list and activates it.
     *
     * @param broadcaster   Streamer name
     * @param user          Twitch username
     * @param message       Twitch chat message
     */
    public void setActivateCode(String broadcaster, String user, String message){
         // Only the broadcaster, in the broadcaster's own channel and listed as a streamer, can
         // activate. getStreamerRegister creates and saves a new inactive entry with a fresh key
         // when none exists, so a first "?" message creates the key it is then compared with.
         if(message.startsWith("?") && broadcaster.equalsIgnoreCase(user) && service.getStreamerList().stream().anyMatch(broadcaster::equalsIgnoreCase)) {
            StreamerRegister streamerRegister = service.getTwitchRegisterService().getStreamerRegister(broadcaster);
            service.debugMessage("Streamer found for ActivateCode - Checking Check");
            if(!streamerRegister.isActive()){
                // The whole message must equal the key, ignoring case, so extra words after the
                // key make it fail. An entry that is already active gets no reply at all.
                if(streamerRegister.getKey().equalsIgnoreCase(message)){
                    streamerRegister.setActive(true);
                    service.getTwitchRegisterService().getStreamerRegisterList().add(streamerRegister);
                    service.getTwitchRegisterService().save();
                    // Replies go through the sendtwitch console command on the server thread
                    // without waiting for the result, with color codes stripped from the
                    // configured text.
                    Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "sendtwitch "+ broadcaster +" " + ChatColor.stripColor(service.getMessages().getTwitchActivation()));
                        }
                    });
                    service.debugMessage("Key found: " + message);
                }
                else{
                    Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "sendtwitch "+ broadcaster +" " + ChatColor.stripColor(service.getMessages().getActionFailedText()));
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns bot name from register list.
     * @return  Bot name
     */
    public String getBotName(){
         return service.getTwitchRegisterService().getStreamerRegisterList().getBotName();
    }

    /**
     * Returns bot authorisation code from register list.
     * @return  Bot authorisation code
     */
    public String getBotOAuth(){
        return service.getTwitchRegisterService().getStreamerRegisterList().getoAuth();
    }

    /**
     * Return Secret key from register list.
     * @return  Streamer Secret key
     */
    public String getBotSecretKey(){
        return service.getTwitchRegisterService().getStreamerRegisterList().getSecretKey();
    }

    /**
     * Return Client ID from register list.
     * @return  Streamer Client ID
     */
    public String getBotClientID(){
        return service.getTwitchRegisterService().getStreamerRegisterList().getClientID();
    }

   public List<String> urlRequestUrl(String text){
       List<String> value = new ArrayList<>();
       // Non-greedy, so each marker ends at the next quote: 'a URL="u1" b URL="u2"' yields u1 and
       // u2, one entry per marker.
       Pattern pattern = Pattern.compile("URL=\"(.*?)\"");
       Matcher matcher = pattern.matcher(text);
       while (matcher.find())
       {
           for(int i=1;i<=matcher.groupCount();i++) {
              value.add(matcher.group(i));
           }
       }
       return value;
    }

   /**
    * Returns only the first line of the response. An IOException is rethrown unchecked, and an
    * empty response makes nextLine throw, so either failure reaches the caller of
    * replacePlaceholder.
    */
   public String getValueFromUrl(String url){
        String value = "";
       try {
           try (Scanner scanner = new Scanner(new URL(url).openStream())) {
               value = scanner.nextLine();
           }
       } catch (IOException e) {
           throw new RuntimeException(e);
       }
       service.debugMessage("URL Value: " + value);
        return value;
    }

    public String replaceUrlValues(String text){
       String value = text;
       for (String item : urlRequestUrl(value)){
           service.debugMessage("Matcher Value: " + item);
           // Each marker is replaced everywhere in the text. A marker that appears twice is still
           // fetched twice, and the second replace finds nothing.
           value = value.replace("URL=\""+item+"\"",getValueFromUrl(item));
       }
       return value;
    }
}
