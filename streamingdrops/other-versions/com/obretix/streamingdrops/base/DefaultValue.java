/*
 * Holds static strings and defaults that the rest of the plugin reads: file paths, keys for
 * settings.yml, user.yml, offlinedrops.yml and the messages file, placeholder tokens and
 * permission nodes. Keys that contain "%1s" are templates that callers fill with String.format, so
 * one field addresses the entry of any streamer, user or offline player. These are plain static
 * fields, not constants, so their values are computed once when the class loads, and a change made
 * at runtime is seen by every reader.
 */
package com.obretix.streamingdrops.base;

/**
 * Keys and default values for the plugin's YAML files, messages, placeholders and permission
 * nodes. Each key constant has a matching default under the same name plus "Value".
 */
public class DefaultValue {

    // Path
    public static String configPath = System.getProperty("user.dir")+"/plugins/StreamingDrops/settings.yml";
    /**
     * Every path here is built from user.dir, the directory the server was started from, so
     * starting the server from another directory moves all these files.
     */
    public static String userPath = System.getProperty("user.dir")+"/plugins/StreamingDrops/user.yml";
    /**
     * Evaluated once, at class initialisation, so a later change to the user.dir property does not
     * move these files.
     */
    public static String messagesPath = System.getProperty("user.dir")+"/plugins/StreamingDrops/messages.yml";
    public static String offlinedropsPath = System.getProperty("user.dir")+"/plugins/StreamingDrops/offlinedrops.yml";
    /**
     * These two are plain text files kept beside the YAML files in the plugin folder.
     */
    public static String logDropsPath = System.getProperty("user.dir")+"/plugins/StreamingDrops/logDrops.txt";
    public static String infoPath = System.getProperty("user.dir")+"/plugins/StreamingDrops/info.txt";
    public static String zipFilePath = System.getProperty("user.dir")+"/plugins/StreamingDrops/Report.zip";
    /**
     * This points at the server's own log, outside the plugin folder.
     */
    public static String lastLogPath = System.getProperty("user.dir")+"/logs/latest.log";

    // settings.yml


    public static String settingDropOptions = "DropOptions.";
    /**
     * Top-level key, read at the root of settings.yml, with true as its default.
     */
    public static String settingsEnabled = "Enable";
    public static boolean settingsEnabledValue = true;
    /**
     * GeneralDrops is a top-level list of command strings rather than a single value.
     */
    public static String settingsDrops = "GeneralDrops";
    /**
     * One entry can chain several commands joined by placeholderCommandSplitter ("|"). %player% is
     * placeholderPlayer, and '&' is colorCode.
     */
    public static String[] settingsDropsValue = new String[]{
            "give %player% emerald 2 | sdprivate %player% You got &62&f emeralds!",
            "give %player% diamond 2 | sdprivate %player% You got &62&f diamonds!",
            "give %player% coal_block 1 | sdprivate %player% You got &61&f block of coal!"};
    /**
     * Default list holds a single streamer name.
     */
    public static String settingsAllowedStreamers = "AllowedStreamers";
    public static String[] settingsAllowedStreamersValue = new String[]{"ExampleStreamer"};
    /**
     * settingDropOptions ends in a dot, so these keys become nested YAML paths, e.g.
     * "DropOptions.Interval". Keys without the prefix sit at the top level.
     */
    public static String settingsInterval = settingDropOptions+"Interval";
    /**
     * Integer defaults for the DropOptions block: 60 for Interval, 5 for DropChance and 1 for
     * RandomDrops.
     */
    public static int settingsIntervalValue = 60;
    public static String settingsDropChance = settingDropOptions+"DropChance";
    public static int settingsDropChanceValue = 5;
    public static String settingsRandom = settingDropOptions+"RandomDrops";
    public static int settingsRandomValue = 1;
    /**
     * Boolean defaults for DropOptions: multi streams, drops per streamer and the Minecraft-player
     * option default to true, while online-only and follower-only default to false.
     */
    public static String settingsMultiStreams = settingDropOptions+"AllowMultiStreams";
    public static boolean settingsMultiStreamsValue = true;
    public static String settingsDropsPerStreamer = settingDropOptions+"DropsPerStreamer";
    public static boolean settingsDropsPerStreamerValue = true;
    public static String settingsUseMinecraftPlayerForDrops = settingDropOptions+"UseMinecraftPlayerForDrops";
    public static boolean settingsUseMinecraftPlayerForDropsValue = true;
    public static String settingsOnlyOnlinePlayer = settingDropOptions+"DropsOnlyForOnlinePlayer";
    public static boolean settingsOnlyOnlinePlayerValue = false;
    public static String settingsOnlyFollower = settingDropOptions+"DropsOnlyForFollower";
    public static boolean settingsOnlyFollowerValue = false;
    /**
     * AllowedWorlds is a top-level list, not part of DropOptions.
     */
    public static String settingsAllowedWorlds = "AllowedWorlds";
    /**
     * The three defaults are the world folder names a server creates by default for the overworld,
     * the nether and the end.
     */
    public static String[] settingsAllowedWorldsValue = new String[]{
            "world",
            "world_nether",
            "world_the_end"
    };
    /**
     * Top-level list, in the same command-string format as GeneralDrops.
     */
    public static String settingsAlwaysCommands = "AlwaysCommands";
    /**
     * %streamer% and %player% are the same tokens as placeholderStreamer and placeholderPlayer.
     */
    public static String[] settingsAlwaysCommandsValue = new String[]{"sdpublic &2[&4Streaming&fDrops&2]&f &6For watching &2%streamer%&6, &9%player%&6 have received in-game drops"};
    public static String settingsTwitchBlacklist = "BlacklistForTwitchChannel";
    /**
     * Default blacklist holds nine channel names, all in lower case.
     */
    public static String[] settingsTwitchBlacklistValue = new String[]{
            "moobot",
            "nightbot",
            "streamlabs",
            "streamelements",
            "phantombot",
            "wizebot",
            "botisimo",
            "coebot",
            "deepbot"
    };
    /**
     * The key written to the file is "Debug", even though the field name says LogDrops, so look
     * for Debug in settings.yml.
     */
    public static String settingsLogDrops = "Debug";
    public static boolean settingsLogDropsValue = false;
    /**
     * Key text is "SendStreamerListOnJoin", with false as its default.
     */
    public static String settingsSendCurrentOnline = "SendStreamerListOnJoin";
    public static boolean settingsSendCurrentOnlineValue = false;
    /**
     * The trailing dot makes the keys below nested paths once a streamer name fills their "%1s"
     * slot.
     */
    public static String settingsStreamerDropsDefault = "StreamerDrops.";
    /**
     * "%1s" is a String.format slot with a minimum width of 1, so any non-empty argument is
     * inserted as is. For example, format(settingsDropsStreamer, "Abc") gives
     * "StreamerDrops.Abc.Drops".
     */
    public static String settingsIncludeGeneralStreamerDrops = settingsStreamerDropsDefault+"%1s.IncludeGeneralDrops";
    public static boolean settingsIncludeGeneralStreamerDropsValue = true;
    /**
     * For example, format(settingsGlobalStreamerTag, "Abc") gives
     * "StreamerDrops.Abc.UseGlobalStreamerTag".
     */
    public static String settingsGlobalStreamerTag = settingsStreamerDropsDefault+"%1s.UseGlobalStreamerTag";
    public static boolean settingsGlobalStreamerTagValue = false;
    public static String settingsDropsStreamer = settingsStreamerDropsDefault+"%1s.Drops";
    /**
     * This is the default drop list for one per-streamer section, in the same command format as
     * GeneralDrops.
     */
    public static String[] settingsDropsObretixValue = new String[]{
            "give %player% emerald 10 | sdprivate %player% You got &610&f emeralds!",
            "give %player% diamond 20 | sdprivate %player% You got &620&f diamonds!",
            "give %player% coal_block 30 | sdprivate %player% You got &630&f blocks of coal!"
    };

    /**
     * This key and the Livetag key sit in the same nested section, named by the text before the
     * dot.
     */
    public static String settingsPlaceholderTopAmountPrefix = "PlaceholderAPI.PlayerTopDropsPrefix";
    /**
     * These values may hold non-ASCII symbols, so the file has to be read and written as Unicode.
     */
    public static String settingsPlaceholderTopAmountPrefixValue = "&2◄&6✪&2►";

    public static String settingsPlaceholderLivetag = "PlaceholderAPI.Livetag";
    /**
     * The default tag is built only from '&' color codes and plain brackets.
     */
    public static String settingsPlaceholderLivetagValue = "&f[&4Live&f]";

    public static String settingsOnlineFormat = "OnlineFormat";
    /**
     * The default holds one "%1s" slot, so it must pass through String.format before display. For
     * example, the argument "abc" gives "&b&nabc - [Link]".
     */
    public static String settingsOnlineFormatValue = "&b&n%1s - [Link]";
    // user.yml
    public static String userDefault = "User";
    /**
     * The other user keys are built on userUUID, so one format argument fills all of them. For
     * example, format(userDropsAmount, "x") gives "User.x.DropsAmount".
     */
    public static String userUUID = userDefault+".%1s";
    /**
     * For example, format(userTwitchchannel, "x") gives "User.x.Twitchchannel". All three keys
     * share the "User.x" parent.
     */
    public static String userMinecraftname = userUUID+".Minecraftname";
    public static String userTwitchchannel = userUUID+".Twitchchannel";
    public static String userDropsAmount = userUUID+".DropsAmount";

    // offlinedrops.yml
    public static String offlinedropsDefault = "Offline";
    /**
     * Like the user keys, these take a single argument, e.g. "Offline.x.Commands".
     */
    public static String offlinedropsCommands = offlinedropsDefault+".%1s.Commands";
    /**
     * For example, format(offlinedropsAmount, "x") gives "Offline.x.Amount", a sibling of the
     * Commands list under the same parent.
     */
    public static String offlinedropsAmount = offlinedropsDefault+".%1s.Amount";

    // APIs
    public static String twitchserviceChatAPI = "https://tmi.twitch.tv/group/user/%1s/chatters";
    /**
     * Each service pattern takes one name through "%1s", except the follow check, which takes two
     * arguments in order, first "%1s" and then "%2s".
     */
    public static String twitchserviceOnlineAPI = "https://decapi.me/twitch/uptime/%1s";
    public static String twitchserviceFollowAPI = "https://decapi.me/twitch/followed/%1s/%2s";
    public static String twitchserviceTitleAPI = "https://decapi.me/twitch/title/%1s";

    // Default Messages
    public static String messageNoPermission = "NoPermission";
    /**
     * Message keys sit at the top level of the messages file. In their texts, '&' followed by one
     * character is a color or format code.
     */
    public static String messageNoPermissionValue = "&4You do not have the permission for this command!";

    public static String messageReload = "Reload";
    public static String messageReloadValue = "&2The configuration was successfully reloaded";

    public static String messageActionFailed = "ActionFailed";
    public static String messageActionFailedValue = "&4The executed action could not be completed successfully. Please check the console or server logs.";

    public static String messageOnlyForPlayers = "OnlyForPlayers";
    public static String messageOnlyForPlayersValue = "&4This command cannot be executed from the console!";

    public static String messagePlayerSync = "PlayerSync";
    public static String messagePlayerSyncValue = "&2Your account has been linked to your Twitch Channel";

    public static String messageAddStreamer = "AddStreamer";
    public static String messageAddStreamerValue = "&2User was added to the list";

    public static String messageStreamerExists = "StreamerExists";
    public static String messageStreamerExistsValue = "&4The User is already in your list!";

    public static String messageRemoveStreamer = "RemoveStreamer";
    public static String messageRemoveStreamerValue = "&eUser was removed from the list";

    public static String messagePlayerNotFound = "PlayerNotFound";
    public static String messagePlayerNotFoundValue = "&4Player could not be found!";

    /**
     * The key text is "DropsText", while the field is named messageDropText.
     */
    public static String messageDropText = "DropsText";
    public static String messageDropTextValue = "&6You get special items for watching streams on twitch.tv - with the command '&f/online&6' you see the streamers that are currently live";

    public static String messageNoStreamersLive = "NoStreamersLive";
    public static String messageNoStreamersLiveValue = "&9There are currently no streamers live on twitch.tv, where you can get drops!";

    public static String messageStreamersLive = "StreamersLive";
    public static String messageStreamersLiveValue = "&6The following supported streamers are currently live:";

    public static String messageCurrentTimer = "CurrentTimerText";
    /**
     * %minutes% is placeholderMinutes.
     */
    public static String messageCurrentTimerValue = "The next drop will be in under %minutes% minutes!";

    public static String messageDropsAdded = "DropsAdded";
    public static String messageDropsAddedValue = "&2The new drop command was added!";

    public static String messageSingleDrops = "DropsByStreamer";
    public static String messageSingleDropsValue = "&2Random drops were given to your viewers";

    public static String messageTwitchInvalid = "InvalidTwitchChannel";
    public static String messageTwitchInvalidValue = "&4This twitch name cannot be used. Please contact the administrator in case of problems!";

    /**
     * "DropsAmount" also ends the user.yml template userDropsAmount, but that key lives in a
     * different file under User, so the two never collide.
     */
    public static String messageDropsAmount = "DropsAmount";
    /**
     * %dropsamount% is placeholderDropsAmount.
     */
    public static String messageDropsAmountValue = "&6You have already received %dropsamount% drops for watching streams.";

    /**
     * The same text also ends settingsOnlyFollower, but there it is nested under DropOptions in
     * settings.yml, while here it is a top-level message key.
     */
    public static String messageDropsForFollower = "DropsOnlyForFollower";
    public static String messageDropsForFollowerValue = "&4Only followers on Twitch can receive drops!";

    public static String messageLoading = "Loading";
    public static String messageLoadingValue = "Searching for streamers....";

    public static String messageStreamerLive = "StreamerLive";
    /**
     * Uses the %streamer% token, the same one as placeholderStreamer.
     */
    public static String messageStreamerLiveValue = "&6The streamer &2%streamer% &6is now live...";

    // Global used strings
    public static String globalTwitchBroadcaster = "Twitch";
    /**
     * These tokens must match the text used in the default commands and messages above, or no
     * substitution happens.
     */
    public static String placeholderPlayer = "%player%";
    public static String placeholderStreamer = "%streamer%";
    public static String placeholderMinutes = "%minutes%";
    public static String placeholderDropsAmount = "%dropsamount%";
    /**
     * As a regular expression, "|" means alternation, so any regex-based split has to quote it,
     * for example with Pattern.quote.
     */
    public static String placeholderCommandSplitter = "|";
    /**
     * This is a boxed Character, not a char, so comparing it with == only tests identity.
     */
    public static Character colorCode = '&';
    /**
     * A literal marker string. Its meaning is set by the code that reads it.
     */
    public static String streamingDropsTag = "#StreamingDrops";
    /**
     * Contains '[' and '*', which are regex metacharacters, so it only matches as plain text
     * through calls such as String.contains.
     */
    public static String commandOnce = "[*once*]";

    // Permissions
    public static String permissionStreamingDrops = "sd.admin.sd";
    /**
     * Admin actions use nodes under "sd.admin." and player actions use nodes under "sd.user.". The
     * sdsettings route also accepts permissionStreamingDrops ("sd.admin.sd") above in place of its
     * own node.
     */
    public static String permissionTwitchAsUser = "sd.user.twitch";
    public static String permissionAdminReload = "sd.admin.reload";
    public static String permissionAdminHelp = "sd.admin.help";
    public static String permissionAdminReport = "sd.admin.report";
    public static String permissionAdminInfo = "sd.admin.info";
    public static String permissionAdminGive = "sd.admin.give";
    public static String permissionAdminDropsAdd = "sd.admin.dropsadd";
    public static String permissionAdminStreamerList = "sd.admin.streamer.list";
    public static String permissionAdminStreamerAdd = "sd.admin.streamer.add";
    public static String permissionAdminTwitchShow = "sd.admin.twitch.show";
    public static String permissionAdminTwitchSet = "sd.admin.twitch.set";
    public static String permissionAdminStreamerRemove = "sd.admin.streamer.remove";
    public static String permissionAdminBlacklistList = "sd.admin.blacklist.list";
    public static String permissionAdminBlacklistAdd = "sd.admin.blacklist.add";
    public static String permissionAdminBlacklistRemove = "sd.admin.blacklist.remove";
    public static String permissionSetLive = "sd.admin.live";
    /**
     * "sd.admin.live.others" only looks nested under "sd.admin.live". Whether holding one grants
     * the other depends on how the nodes are declared to the server, not on these strings.
     */
    public static String permissionSetLiveOthers = "sd.admin.live.others";
    public static String permissionDropsText = "sd.user.drops";
    public static String permissionOnline = "sd.user.online";
    public static String permissionSDpublic = "sd.admin.sdpublic";
    public static String permissionSDprivate = "sd.admin.sdprivate";
    public static String permissionTimerText = "sd.admin.currenttimer";
    /**
     * "sd.user.drops.info" is a separate node from "sd.user.drops", so each must be granted on its
     * own unless declared otherwise.
     */
    public static String permissionDropsInfo = "sd.user.drops.info";
    public static String permissionShowViewers = "sd.admin.showviewers";
    public static String permissionTopDrops = "sd.user.topdrops";




}
