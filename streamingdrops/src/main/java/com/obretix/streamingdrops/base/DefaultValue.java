/*
 * Key fields name settings and message entries, and most are followed by a field with the same
 * name plus Value that holds the default. Keys with %1s or %2s slots are String.format templates
 * that are filled per streamer, user, command or reward. Plain keys are used as they stand.
 * Placeholder tokens, markers and permission nodes are matched as literal text. Within this
 * document, AsyncLiveChecker reads messageStreamerLiveBroadcastValue through the service's
 * messages and matches it against commandAnnouncement and placeholderStreamer. AsyncServiceRunner
 * compares viewer lists against globalTwitchBroadcaster.
 */
package com.obretix.streamingdrops.base;

/**
 * Central table of file paths, config and message keys with their default values, placeholder
 * tokens, markers and permission nodes. Every field is public static but not final, so any code
 * can reassign it. Derived keys are concatenated once, during class initialization, so reassigning
 * a base field later does not rebuild the keys built from it.
 */
public class DefaultValue {
    /**
     * Resolved once, at class load, from the JVM working directory ("user.dir") rather than from
     * any plugin data folder. Starting the server from another directory moves all of these files.
     * Paths are joined with "/".
     */
    public static String configPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/settings.yml";
    public static String userPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/user.yml";
    public static String messagesPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/messages.yml";
    public static String offlinedropsPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/offlinedrops.yml";
    /**
     * This is the only plain-text file path here; the other paths end in .yml, .zip or .sd.
     */
    public static String logDropsPath = System.getProperty("user.dir")+"/plugins/StreamingDrops/logDrops.txt";
    public static String zipFilePath = System.getProperty("user.dir") + "/plugins/StreamingDrops/Report.zip";
    /**
     * This path and the two after it sit one folder deeper, in a ChatBot subfolder of the plugin
     * folder.
     */
    public static String rewardsPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/ChatBot/rewards.yml";
    public static String chatBotPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/ChatBot/chatbot.yml";
    public static String botStreamingDropsPath = System.getProperty("user.dir") + "/plugins/StreamingDrops/ChatBot/.doNotTouch.sd";

    /**
     * Points outside the plugin folder, at the server's own log under the same working directory.
     */
    public static String lastLogPath = System.getProperty("user.dir") + "/logs/latest.log";

    /* Settings */
    public static String settingDropOptions = "DropOptions.";
    /**
     * Keys without the "DropOptions." prefix sit at the top level of the settings file.
     */
    public static String settingsEnabled = "Enable";
    /**
     * Each Value field is paired with the key above it by name only; nothing in this class links
     * the two, so renaming one does not update the other.
     */
    public static boolean settingsEnabledValue = true;
    /**
     * Key for the general drop list. Its default is the array below, with one drop entry per
     * element.
     */
    public static String settingsDrops = "GeneralDrops";
    /**
     * Each array element is one drop entry. Within an entry, commands are separated by
     * placeholderCommandSplitter. The first entry, for example, holds three commands: give,
     * sdprivate and sendtwitch.
     */
    public static String[] settingsDropsValue = new String[] { "give %player% emerald 3 | sdprivate %player% You got &63&f emeralds! | sendtwitch %streamer% @%twitchuser%  got 3 emeralds!",
            "give %player% diamond 2 | sdprivate %player% You got &62&f diamonds! | sendtwitch %streamer% @%twitchuser%  got 2 diamonds!",
            "give %player% coal_block 1 | sdprivate %player% You got &61&f block of coal! | sendtwitch %streamer% @%twitchuser%  got 1 block of coal!" };
    public static String settingsAllowedStreamers = "AllowedStreamers";
    /**
     * The default holds one lowercase name. The live checker lowercases streamer names before
     * storing them in its live and announced sets, so those sets compare names without regard to
     * case.
     */
    public static String[] settingsAllowedStreamersValue = new String[] { "examplestreamer" };
    /**
     * Built from settingDropOptions through a qualified name. Java allows qualified forward
     * references, so if settingDropOptions were moved below this line it would still be null here.
     * The key would silently become "nullInterval" with no compile error. As declared, this yields
     * "DropOptions.Interval"; the same ordering rule applies to every derived key below.
     */
    public static String settingsInterval = DefaultValue.settingDropOptions + "Interval";
    public static int settingsIntervalValue = 60;
    public static String settingsDropChance = DefaultValue.settingDropOptions + "DropChance";
    public static int settingsDropChanceValue = 5;
    public static String settingsRandom = DefaultValue.settingDropOptions + "RandomDrops";
    public static int settingsRandomValue = 1;
    public static String settingsMultiStreams = DefaultValue.settingDropOptions + "AllowMultiStreams";
    public static boolean settingsMultiStreamsValue = true;
    public static String settingsDropsPerStreamer = DefaultValue.settingDropOptions + "DropsPerStreamer";
    public static boolean settingsDropsPerStreamerValue = true;
    public static String settingsUseMinecraftPlayerForDrops = DefaultValue.settingDropOptions + "UseMinecraftPlayerForDrops";
    public static boolean settingsUseMinecraftPlayerForDropsValue = true;
    /**
     * Like its neighbors, this resolves under the DropOptions. prefix; for example,
     * settingsOnlyFollower becomes DropOptions.DropsOnlyForFollower.
     */
    public static String settingsOnlyOnlinePlayer = DefaultValue.settingDropOptions + "DropsOnlyForOnlinePlayer";
    public static boolean settingsOnlyOnlinePlayerValue = false;
    public static String settingsOnlyFollower = DefaultValue.settingDropOptions + "DropsOnlyForFollower";
    public static boolean settingsOnlyFollowerValue = false;
    /**
     * Raid drops default to off. The key resolves to DropOptions.DropsOnRaid.
     */
    public static String settingsDropsOnRaid = DefaultValue.settingDropOptions + "DropsOnRaid";
    public static boolean settingsDropsOnRaidValue = false;
    /**
     * This is a top-level key, even though it sits among the DropOptions keys, because it has no
     * prefix. The default lists three world names.
     */
    public static String settingsAllowedWorlds = "AllowedWorlds";
    public static String[] settingsAllowedWorldsValue = new String[] { "world", "world_nether", "world_the_end" };
    public static String settingsAlwaysCommands = "AlwaysCommands";
    /**
     * The default entry runs sdpublic with the %streamer% and %player% tokens, which match
     * placeholderStreamer and placeholderPlayer.
     */
    public static String[] settingsAlwaysCommandsValue = new String[] { "sdpublic &2[&4Streaming&fDrops&2]&f &6For watching &2%streamer%&6, &9%player%&6 have received in-game drops" };
    public static String settingsTwitchBlacklist = "BlacklistForTwitchChannel";
    /**
     * Entries are lowercase channel names, one per element.
     */
    public static String[] settingsTwitchBlacklistValue = new String[] { "moobot", "nightbot", "streamlabs", "streamelements", "phantombot", "wizebot", "botisimo", "coebot", "deepbot" };
    /**
     * The key written to the file is Debug, so the field name does not appear in the settings
     * file.
     */
    public static String settingsLogDrops = "Debug";
    public static boolean settingsLogDropsValue = false;
    /**
     * As with the Debug key, the stored key text (SendStreamerListOnJoin) differs from the field
     * name.
     */
    public static String settingsSendCurrentOnline = "SendStreamerListOnJoin";
    public static boolean settingsSendCurrentOnlineValue = false;
    /**
     * This is a root only, with no default of its own. The per-streamer keys below add
     * .<streamer>. and a leaf.
     */
    public static String settingsStreamerDropsDefault = "StreamerDrops";
    /**
     * "%1s" is a String.format width (at least one character), not a positional index, so
     * arguments fill the placeholders in order. String.format(this, "examplestreamer") gives
     * "StreamerDrops.examplestreamer.IncludeGeneralDrops". An empty argument is padded to a single
     * space.
     */
    public static String settingsIncludeGeneralStreamerDrops = DefaultValue.settingsStreamerDropsDefault + ".%1s.IncludeGeneralDrops";
    public static boolean settingsIncludeGeneralStreamerDropsValue = true;
    /**
     * Same one-argument template as settingsIncludeGeneralStreamerDrops, ending in the leaf
     * UseGlobalStreamerTag.
     */
    public static String settingsUseGlobalStreamerTag = DefaultValue.settingsStreamerDropsDefault + ".%1s.UseGlobalStreamerTag";
    public static boolean settingsUseGlobalStreamerTagValue = false;
    /**
     * One-argument template for a streamer's own drop list; for example, String.format(this,
     * "examplestreamer") gives StreamerDrops.examplestreamer.Drops. No Value field shares its
     * name.
     */
    public static String settingsDropsStreamer = DefaultValue.settingsStreamerDropsDefault + ".%1s.Drops";
    /**
     * Same three items and the same give | sdprivate | sendtwitch layout as settingsDropsValue,
     * with larger amounts: 10, 20 and 30 instead of 3, 2 and 1.
     */
    public static String[] settingsDropsObretixValue = new String[] { "give %player% emerald 10 | sdprivate %player% You got &610&f emeralds! | sendtwitch %streamer% @%twitchuser%  got 10 emeralds!",
            "give %player% diamond 20 | sdprivate %player% You got &620&f diamonds! | sendtwitch %streamer% @%twitchuser%  got 20 diamonds!",
            "give %player% coal_block 30 | sdprivate %player% You got &630&f blocks of coal! | sendtwitch %streamer% @%twitchuser%  got 30 blocks of coal!" };
    /**
     * A dotted key is a nested path, so this is the leaf PlayerTopDropsPrefix under
     * PlaceholderAPI.
     */
    public static String settingsPlaceholderTopAmountPrefix = "PlaceholderAPI.PlayerTopDropsPrefix";
    public static String settingsPlaceholderTopAmountPrefixValue = "&2◄&6✪&2►";
    public static String settingsPlaceholderLivetag = "PlaceholderAPI.Livetag";
    public static String settingsPlaceholderLivetagValue = "&f[&4Live&f]";
    /**
     * The live and offline tags share the same bracket layout and differ only in their color code
     * and word.
     */
    public static String settingsPlaceholderOfflinetag = "PlaceholderAPI.Offlinetag";
    public static String settingsPlaceholderOfflinetagValue = "&f[&7Offline&f]";
    public static String settingsOnlineFormat = "Format.OnlineFormat";
    /**
     * %streamer% here is the same token as placeholderStreamer.
     */
    public static String settingsOnlineFormatValue = "&b&n%streamer% - [Link]";
    public static String settingsTopDropsFormat = "Format.TopDropsFormat";
    /**
     * %number% and %amount% have no matching constant among the placeholder fields. They appear
     * only as literals, here and in messageTopDropsHeaderValue.
     */
    public static String settingsTopDropsFormatValue = "&f%number%. &6%player%&f - %amount%";
    public static String settingsTwitchChatFormat = "Format.TwitchChatFormat";
    /**
     * The three tokens match placeholderTwitchUser, placeholderTwitchColor and
     * placeholderTwitchMessage, and they use the same [text](value) form as
     * messagesSDTwitchLinkValue.
     */
    public static String settingsTwitchChatFormatValue = "[%twitchuser%](%twitchcolor%)&f: %twitchmessage%";
    public static String settingsPlayerBanned = "BannedPlayerToBlacklist";
    public static boolean settingsPlayerBannedValue = true;
    /**
     * AsyncLiveChecker schedules its webhook task without reading this flag itself.
     */
    public static String settingsDiscordSendMessage = "Discord.SendLiveMessage";
    public static boolean settingsDiscordSendMessageValue = false;
    public static String settingsWebhookUrl = "Discord.Webhook_Url";
    public static String settingsWebhookUrlValue = "https://discordapp.com/api/webhooks/...";
    /**
     * Top-level key, like the Enable and Debug keys.
     */
    public static String settingsUseSimpleConnection = "UseSimpleConnection";
    public static boolean settingsUseSimpleConnectionValue = true;
    /**
     * This key has no default field beside it, unlike most setting keys.
     */
    public static String settingsGlobalStreamerTag = "GlobalStreamerTag";
    public static String settingsMetrics = "UseCustomMetrics";
    public static boolean settingsMetricsValue = true;
    /**
     * Verification defaults to off.
     */
    public static String settingsVerifyAccount = "VerifyAccount";
    public static boolean settingsVerifyAccountValue = false;

    /* User Settings */
    public static String userDefault = "User";
    /**
     * User keys chain off this one, so each still holds exactly one placeholder. For example,
     * String.format(userMinecraftname, uuid) gives "User.<uuid>.Minecraftname".
     */
    public static String userUUID = DefaultValue.userDefault + ".%1s";
    /**
     * Five leaves hang off each user entry: Minecraftname, Twitchchannel, DropsAmount,
     * TwitchLinked and TwitchVerified.
     */
    public static String userMinecraftname = DefaultValue.userUUID + ".Minecraftname";
    public static String userTwitchchannel = DefaultValue.userUUID + ".Twitchchannel";
    public static String userDropsAmount = DefaultValue.userUUID + ".DropsAmount";
    public static String userTwitchLinked = DefaultValue.userUUID + ".TwitchLinked";
    public static String userTwitchVerified = DefaultValue.userUUID + ".TwitchVerified";

    /* Offline Drops */
    public static String offlinedropsDefault = "Offline";
    /**
     * Offline drop keys take one argument: "Offline.<arg>.Commands" and "Offline.<arg>.Amount".
     */
    public static String offlinedropsCommands = DefaultValue.offlinedropsDefault + ".%1s.Commands";
    public static String offlinedropsAmount = DefaultValue.offlinedropsDefault + ".%1s.Amount";

    /* Twitch API */
    public static String twitchserviceChatAPI = "https://tmi.twitch.tv/group/user/%1s/chatters";
    public static String twitchserviceOnlineAPI = "https://decapi.me/twitch/uptime/%1s";
    /**
     * Takes two arguments, filled in order into consecutive path segments, so swapping them swaps
     * the two names in the request.
     */
    public static String twitchserviceFollowAPI = "https://decapi.me/twitch/followed/%1s/%2s";
    public static String twitchserviceTitleAPI = "https://decapi.me/twitch/title/%1s";
    /**
     * The channel name replaces %1s in the URL path of this public lookup service, e.g.
     * ".../twitch/id/examplestreamer".
     */
    public static String twitchserviceChannelID = "https://decapi.me/twitch/id/%1s";

    /* Messages */
    public static String messageNoPermission = "NoPermission";
    public static String messageNoPermissionValue = "&4You do not have the permission for this command!";
    public static String messageReload = "Reload";
    public static String messageReloadValue = "&2The configuration was successfully reloaded";
    public static String messageActionFailed = "ActionFailed";
    public static String messageActionFailedValue = "&4The executed action could not be completed successfully. Please check the console or server logs.";
    public static String messageOnlyForPlayers = "OnlyForPlayers";
    public static String messageOnlyForPlayersValue = "&4This command cannot be executed from the console!";
    public static String messagePlayerSync = "PlayerSync";
    public static String messagePlayerSyncValue = "&2Your account has been linked to your twitch channel";
    public static String messageAddStreamer = "AddStreamer";
    public static String messageAddStreamerValue = "&2User was added to the list";
    public static String messageStreamerExists = "StreamerExists";
    public static String messageStreamerExistsValue = "&4The User is already in your list!";
    public static String messageRemoveStreamer = "RemoveStreamer";
    public static String messageRemoveStreamerValue = "&eUser was removed from the list";
    public static String messagePlayerNotFound = "PlayerNotFound";
    public static String messagePlayerNotFoundValue = "&4Player could not be found!";
    public static String messageDropText = "DropsText";
    public static String messageDropTextValue = "&6It was checked if offline drops are pending for you!";
    public static String messageNoStreamersLive = "NoStreamersLive";
    public static String messageNoStreamersLiveValue = "&9There are currently no streamers live on twitch.tv, where you can get drops!";
    public static String messageStreamersLive = "StreamersLive";
    public static String messageStreamersLiveValue = "&6The following supported streamers are currently live:";
    public static String messageCurrentTimer = "CurrentTimerText";
    /**
     * %minutes% is placeholderMinutes. Unlike most message defaults, this value starts with no &
     * color code.
     */
    public static String messageCurrentTimerValue = "The next drop will be in under %minutes% minutes!";
    public static String messageDropsAdded = "DropsAdded";
    public static String messageDropsAddedValue = "&2The new drop command was added!";
    public static String messageSingleDrops = "DropsByStreamer";
    public static String messageSingleDropsValue = "&2Random drops were given to your viewers";
    public static String messageTwitchInvalid = "InvalidTwitchChannel";
    public static String messageTwitchInvalidValue = "&4This twitch name cannot be used, because it is already linked to an account!";
    public static String messageDropsAmount = "DropsAmount";
    /**
     * %dropsamount% is placeholderDropsAmount.
     */
    public static String messageDropsAmountValue = "&6You have already received %dropsamount% drops for watching streams.";
    /**
     * Same leaf text as settingsOnlyFollower's key, but without the DropOptions. prefix, so the
     * two keys differ as full paths.
     */
    public static String messageDropsForFollower = "DropsOnlyForFollower";
    public static String messageDropsForFollowerValue = "&4Only followers on Twitch can receive drops!";
    public static String messageLoading = "Loading";
    public static String messageLoadingValue = "Searching...";
    public static String messageStreamerLiveBroadcast = "StreamerLiveBroadcast";
    /**
     * This default is neither a single space nor prefixed with commandAnnouncement, so the live
     * checker broadcasts it with %streamer% replaced. For the streamer examplestreamer, the text
     * reads "&6The streamer &2examplestreamer &6is now live...".
     */
    public static String messageStreamerLiveBroadcastValue = "&6The streamer &2%streamer% &6is now live...";
    public static String messageTopDropsHeader = "TopDropsHeader";
    /**
     * %amount% here has no matching constant among the placeholder fields.
     */
    public static String messageTopDropsHeaderValue = "&f======== &2Top %amount% Drops &f========";
    public static String messageTwitchCheck = "TwitchCheck";
    public static String messageTwitchCheckValue = "&fYou were found at &6%streamer%&f.";
    public static String messageTwitchCheckNotFound = "TwitchCheckNotFound";
    public static String messageTwitchCheckNotFoundValue = "&fYou were not recognized by any streamer! Please check your link again later.";
    /**
     * Discord keys are nested under Discord. The title and description defaults both carry
     * %streamer%.
     */
    public static String messageDiscordTitle = "Discord.Title";
    public static String messageDiscordTitleValue = "%streamer% is live!";
    public static String messageDiscordDescription = "Discord.Description";
    public static String messageDiscordDescriptionValue = "The streamer %streamer% is now live...";
    public static String messageDiscordAdditionalText = "Discord.AdditionalText";
    public static String messageDiscordAdditionalTextValue = "Watch the stream to get Minecraft Drops:";
    public static String messageDiscordContentMessage = "Discord.ContentMessage";
    public static String messageDiscordContentMessageValue = "";
    public static String messageDiscordUsername = "Discord.Username";
    /**
     * Default name for the Discord username entry.
     */
    public static String messageDiscordUsernameValue = "StreamingDrops";
    public static String messageWrongTwitchConnection = "WrongTwitchConnection";
    public static String messageWrongTwitchConnectionValue = "&4Please enter only your &fTwitch name &4(without URL)";
    public static String messageSDSetup = "SDSettings";
    /**
     * SDSettings keys are built from messageSDSetup; for example, this one resolves to
     * SDSettings.Allow.
     */
    public static String messageSDSetupAllow = DefaultValue.messageSDSetup + ".Allow";
    /**
     * The allow and deny symbols are the same characters that appear in menuExample.
     */
    public static String messageSDSetupAllowValue = "「✔」";
    public static String messageSDSetupDeny = DefaultValue.messageSDSetup + ".Deny";
    public static String messageSDSetupDenyValue = "「✗」";
    public static String messageSDSetupStreamerKey = DefaultValue.messageSDSetup + ".StreamerKey";
    /**
     * %streamerkey% is the twitchStreamerKey token, which is also used in
     * messageTwitchStreamerKeyNotSetValue.
     */
    public static String messageSDSetupStreamerKeyValue = "&6Your key:&r %streamerkey%";
    public static String messageClearInventory = "ClearInventory";
    public static String messageClearInventoryValue = "&6Please empty your inventory first to be able to receive Twitch Drops!";
    public static String messageTwitchStreamerKeyNotSet = "StreamerKeyNotSet";
    /**
     * The text holds an escaped newline and escaped double quotes around the %streamerkey% token,
     * so the key appears on its own line in quotes.
     */
    public static String messageTwitchStreamerKeyNotSetValue = "&4Please enter the following key in your Twitch chat to enable Twitch notifications for your viewers:\n\"&f%streamerkey%&4\"";
    /**
     * Unlike messageTwitchStreamerKeyNotSet, which is a bare key, this one is nested under
     * SDSettings as SDSettings.NotificationActivation.
     */
    public static String messageTwitchActivateNotification = DefaultValue.messageSDSetup + ".NotificationActivation";
    public static String messageTwitchActivateNotificationValue = "Your channel has been successfully activated for notification. The bot can now send Twitch messages in your channel!";
    public static String messageSDSetupHeader = DefaultValue.messageSDSetup + ".Header";
    public static String messageSDSetupHeaderValue = "&6===============[&5 StreamingDrops &fSettings &6]===============";
    public static String messageSDSetupFooter = DefaultValue.messageSDSetup + ".Footer";
    /**
     * Copies the header's value at initialization time. Reassigning messageSDSetupHeaderValue
     * afterwards leaves this footer unchanged.
     */
    public static String messageSDSetupFooterValue = messageSDSetupHeaderValue;
    public static String messageSDSetupBedrockHeader = DefaultValue.messageSDSetup + ".BedrockHeader";
    /**
     * A shorter header without the = border or the & codes inside the brackets, unlike
     * messageSDSetupHeaderValue.
     */
    public static String messageSDSetupBedrockHeaderValue = "&5StreamingDrops &fSettings";
    public static String messageSDSetupEnableBotCommands = DefaultValue.messageSDSetup + ".EnableBotCommands";
    public static String messageSDSetupEnableBotCommandsValue = "Enable StreamingDrops bot commands";
    public static String messageSDSetupShowDropMessages = DefaultValue.messageSDSetup + ".ShowDropMessages";
    public static String messageSDSetupShowDropMessagesValue = "Show drop message in twitch chat";
    public static String messageSDSetupTwitchChat = DefaultValue.messageSDSetup + ".ShowTwitchChat";
    public static String messageSDSetupTwitchChatValue = "Show Twitch Chat in Minecraft";
    public static String messageSDSetupTwitchColorCode = DefaultValue.messageSDSetup + ".ShowTwitchColorCode";
    public static String messageSDSetupTwitchColorCodeValue = "Show color codes from Twitch chat";
    public static String messageSDSetupOwnDrops = DefaultValue.messageSDSetup + ".GetOwnDrops";
    public static String messageSDSetupOwnDropsValue = "Get drops from own stream";
    public static String messageSDSetupValueSet = DefaultValue.messageSDSetup + ".ValueSet";
    public static String messageSDSetupValueSetValue = "&6The value was set!";
    /**
     * Contains the allow and deny symbols plus a third symbol, separated by " | ".
     */
    public static String menuExample = "Some Text  「✔」 | 「✗」 | 「●●●」";
    /**
     * Menu keywords are lowercase single words with no spaces or dots.
     */
    public static String menuEnableBotCommands = "enablecommands";
    public static String menuDropsMessages = "enabledropsmessages";
    public static String menuEnableTwitchChat = "enabletwitchchat";
    public static String menuEnableTwitchColorCode = "enablecolorcode";
    public static String menuEnableOwnDrops = "enableowndrops";
    public static String messagesSDTwitchLink = "TwitchLink";
    /**
     * Uses the [text](action) form also seen in settingsTwitchChatFormatValue. The suggested
     * command text ends with a space after /twitch.
     */
    public static String messagesSDTwitchLinkValue = "&4❤ &6Link your twitch channel with &d[/twitch <your twitch name>](suggest_command=/twitch ) &6to get twitch drops &4❤";

    /* SQL */
    public static String sqlEnable = "SQL.Enable";
    public static boolean sqlEnableValue = false;
    public static String sqlHost = "SQL.Host";
    /**
     * Loopback address, which refers to the same machine the server runs on.
     */
    public static String sqlHostValue = "127.0.0.1";
    public static String sqlUser = "SQL.User";
    public static String sqlUserValue = "root";
    public static String sqlPassword = "SQL.Password";
    public static String sqlPasswordValue = "";
    public static String sqlPort = "SQL.Port";
    /**
     * Held as a String, unlike the int defaults above, so code that needs a number must parse it.
     */
    public static String sqlPortValue = "3306";
    public static String sqlDriver = "SQL.Driver";
    /**
     * JDBC URL scheme prefix only, without the host, port or database part.
     */
    public static String sqlDriverValue = "jdbc:mysql";

    /* Twitch Bot */
    public static String botTwitch = "Twitch";
    /**
     * botTwitch and botcommand_Twitch are both "Twitch", the roots of two different files
     * (rewards.yml and chatbot.yml).
     */
    public static String botTwitchStreamer = botTwitch + ".%1s";
    /**
     * Per-streamer bot keys take the streamer as their one argument; for example,
     * String.format(this, "examplestreamer") gives Twitch.examplestreamer.EnableBotCommands.
     */
    public static String botTwitchEnableSDCommands = botTwitchStreamer + ".EnableBotCommands";
    public static boolean botTwitchEnableSDCommandsValue = true;
    public static String botTwitchEnableOwnDrops = botTwitchStreamer + ".EnableOwnDrops";
    public static boolean botTwitchEnableOwnDropsValue = false;
    /**
     * Takes two arguments, consumed in order. String.format(this, "examplestreamer", reward) gives
     * "Twitch.examplestreamer.Rewards.<reward>". Passing only one argument makes String.format
     * throw a MissingFormatArgumentException.
     */
    public static String botTwitchRewards = botTwitchStreamer + ".Rewards.%2s";
    /**
     * The default reward list holds one command, using the %streamer% and %twitchuser% tokens.
     */
    public static String[] botTwitchRewardsValue = new String[] { "randomdrop %streamer% %twitchuser%" };
    public static String botShowTwitchMessage = botTwitchStreamer + ".ShowDropMessage";
    public static boolean botShowTwitchMessageValue = true;
    public static String botShowTwitchChat = botTwitchStreamer + ".ShowTwitchChat";
    public static boolean botShowTwitchChatValue = true;
    public static String botShowTwitchColorCodes = botTwitchStreamer + ".ShowTwitchColorCodes";
    /**
     * Color codes default to off, while ShowDropMessage and ShowTwitchChat default to on.
     */
    public static boolean botShowTwitchColorCodesValue = false;
    public static String botGetOwnDrops = botTwitchStreamer + ".GetOwnDrops";
    public static boolean botGetOwnDropsValue = true;

    /* Twitch Command Bot */
    public static String botcommand_Twitch = "Twitch";
    /**
     * Command keys take the command name as their single argument, e.g. "Twitch.<name>.Cooldown".
     * botcommand_commandEnabled is a leaf of its own, "Twitch.<name>.Enabled", beside the
     * command's other settings.
     */
    public static String botcommand_cooldown = botcommand_Twitch + ".%1s.Cooldown";
    /**
     * Boxed Integer, unlike the other numeric defaults, which are int; unboxing it after it has
     * been reassigned to null throws a NullPointerException.
     */
    public static Integer botcommand_cooldownValue = 15;
    public static String botcommand_commandEnabled = botcommand_Twitch + ".%1s.Enabled";
    public static boolean botcommand_commandEnabledValue = true;
    public static String botcommand_channels = botcommand_Twitch + ".%1s.Channels";
    public static String[] botcommand_channelsValue = new String[] { "StreamingDrops", "*" };
    public static String botcommand_channelExecuteWhitelist = botcommand_Twitch + ".%1s.ChannelExecuteWhitelist";
    /**
     * The default whitelist holds examplestreamer plus a literal "*" entry, the same pattern as
     * botcommand_channelsValue.
     */
    public static String[] botcommand_channelExecuteWhitelistValue = new String[] { "examplestreamer", "*" };
    public static String botcommand_minecraftCommands = botcommand_Twitch + ".%1s.MinecraftCommands";
    /**
     * %dropsamount% is placeholderDropsAmount, and sendtwitch is the same command that ends the
     * default drop entries.
     */
    public static String[] botcommand_minecraftCommandsValue = new String[] { "sendtwitch %streamer% @%twitchuser% has received %dropsamount% drops by viewing twitch streams!" };
    /**
     * No key field in this class is paired with this value. %args_1% has no matching constant
     * among the placeholder fields.
     */
    public static String[] botcommand_MinecraftVerifyValue = new String[] { "sd verify %streamer% %twitchuser% %args_1%" };

    /* Global Values */
    public static String globalTwitchBroadcaster = "Twitch";
    /**
     * Tokens share the %name% form. The live checker fills them with String.replace, which
     * replaces every occurrence in the text, not just the first.
     */
    public static String placeholderPlayer = "%player%";
    public static String placeholderStreamer = "%streamer%";
    public static String placeholderMinutes = "%minutes%";
    public static String placeholderTwitchUser = "%twitchuser%";
    /**
     * Does not contain %streamer% as a substring, because an underscore follows "streamer", so
     * replacing placeholderStreamer leaves this token intact.
     */
    public static String placeholderStreamerAsName = "%streamer_player%";
    public static String placeholderTwitchMessage = "%twitchmessage%";
    public static String placeholderDropsAmount = "%dropsamount%";
    public static String placeholderRedeemer = "%redeemer%";
    /**
     * The default drop and command strings use this character, surrounded by spaces, to separate
     * several commands within one entry.
     */
    public static String placeholderCommandSplitter = "|";
    /**
     * Matches the "&" prefixes used throughout the default message and format values.
     */
    public static Character colorCode = '&';
    /**
     * The tag keeps its capitals and the # sign, while the user name is all lowercase.
     */
    public static String streamingDropsTag = "#StreamingDrops";
    public static String streamingDropsUser = "streamingdrops";
    /**
     * The three markers share the [*word*] form.
     */
    public static String commandOnce = "[*once*]";
    public static String announcement = "[*announcement*]";
    /**
     * The live checker treats broadcast text that starts with this marker as a command and strips
     * every occurrence of it; for example, "[*command*]say hi" runs as "say hi".
     */
    public static String commandAnnouncement = "[*command*]";
    public static String placeholderTwitchTitle = "%twitchtitle%";
    public static String placeholderTwitchGame = "%twitchgame%";
    public static String placeholderTwitchColor = "%twitchcolor%";
    /**
     * twitchBaseURL contains this text after its scheme and host prefix.
     */
    public static String twitchNameCheckText = "twitch.tv/";
    public static String twitchStreamerKey = "%streamerkey%";
    public static String globalDiscordAvatar = "https://cdn.example/avatar/logo.png";
    public static String myDoNotTouchFile = "https://downloads.example/files/donottouch";

    /* Permissons */
    public static String permissionStreamingDrops = "sd.admin.sd";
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
    public static String permissionDropsText = "sd.user.drops";
    public static String permissionOnline = "sd.user.online";
    public static String permissionSDpublic = "sd.admin.sdpublic";
    public static String permissionSDprivate = "sd.admin.sdprivate";
    public static String permissionTimerText = "sd.admin.currenttimer";
    /**
     * One level below permissionDropsText's node, sd.user.drops.
     */
    public static String permissionDropsInfo = "sd.user.drops.info";
    /**
     * This node and permissionSDSetup are the only ones under sd.streamer.
     */
    public static String permissionShowViewers = "sd.streamer.viewers";
    public static String permissionTwitchcheck = "sd.user.twitchcheck";
    public static String permissionAdminCheckUpdate = "sd.admin.checkupdate";
    public static String permissionSendTwitch = "sd.admin.sendTwitch";
    public static String permissionSDSetup = "sd.streamer.sdsettings";

    /* Gift Random Drop */
    public static String permissionRandomDrop = "sd.admin.randomdrop";
    /**
     * Shares the sd.admin. root with permissionRandomDrop and differs only in the multi prefix.
     */
    public static String permissionMultiRandomDrop = "sd.admin.multirandomdrop";

    /* Site */
    public static String charSet = "utf-8";
    public static int globalTextLength = 57;
    public static String defaultBotUsername = "StreamingModule";
    /**
     * The first %1s receives the available version and %2s the running version, filled in argument
     * order by String.format. Swapping the arguments swaps the two versions in the displayed text.
     */
    public static String textUpdateMessage = "&6##################################\n" +
            "&fNew Version for &3StreamingDrops %1s &favailable! \n" +
            "Your version: %2s \n" +
            "Download: https://plugins.example/resources/streaming/ \n" +
            "&6##################################";
    /**
     * Takes a single version argument, unlike textUpdateMessage, which takes two.
     */
    public static String textNoUpdateMessage = "StreamingDrops version %1s is up to date!";
    /**
     * Ends in a slash, so appending a channel name gives that channel's page.
     */
    public static String twitchBaseURL = "https://www.twitch.tv/";
}
