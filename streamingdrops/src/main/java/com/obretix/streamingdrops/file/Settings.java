/*
 * Wraps the plugin's main YAML settings. fillDefaultConfig registers a default for each key,
 * wrapping list defaults from DefaultValue arrays, and then turns on copyDefaults. Each typed
 * getter or setter reads or writes one path taken from a DefaultValue constant. Per-streamer
 * entries are found by formatting the streamer name into a path template, so they can exist for
 * any streamer name. Five text getters translate colour codes with DefaultValue.colorCode. Setters
 * only change the in-memory yml, and nothing in this class writes to disk.
 */
package com.obretix.streamingdrops.file;

import com.obretix.morelib.core.file.CoreYaml;
import com.obretix.streamingdrops.base.DefaultValue;

import org.bukkit.ChatColor;

import java.util.Arrays;
import java.util.List;

/**
 * The plugin's settings file. Every getter reads yml on each call; list getters return a fresh
 * list that the caller may change and hand back through the matching setter.
 */
public class Settings extends CoreYaml {

    /**
     * target is the file path handed to CoreYaml; Service passes DefaultValue.configPath.
     */
    public Settings(String target) {
        super(target);
    }

    @Override
    public void fillDefaultConfig() {
        // Once a default is registered, a plain yml.getBoolean or getInt on a missing key returns
        // that default rather than false or 0. This is why most getters below pass no fallback of
        // their own.
        yml.addDefault(DefaultValue.settingsEnabled, DefaultValue.settingsEnabledValue);
        // Arrays are wrapped with Arrays.asList because getStringList only reads values that are a
        // List; a bare array default would come back as an empty list.
        yml.addDefault(DefaultValue.settingsDrops, Arrays.asList(DefaultValue.settingsDropsValue));
        yml.addDefault(DefaultValue.settingsAllowedStreamers, Arrays.asList(DefaultValue.settingsAllowedStreamersValue));
        yml.addDefault(DefaultValue.settingsInterval, DefaultValue.settingsIntervalValue);
        yml.addDefault(DefaultValue.settingsDropChance, DefaultValue.settingsDropChanceValue);
        yml.addDefault(DefaultValue.settingsRandom, DefaultValue.settingsRandomValue);
        yml.addDefault(DefaultValue.settingsMultiStreams, DefaultValue.settingsMultiStreamsValue);
        yml.addDefault(DefaultValue.settingsDropsPerStreamer, DefaultValue.settingsDropsPerStreamerValue);
        yml.addDefault(DefaultValue.settingsUseMinecraftPlayerForDrops, DefaultValue.settingsUseMinecraftPlayerForDropsValue);
        yml.addDefault(DefaultValue.settingsOnlyOnlinePlayer, DefaultValue.settingsOnlyOnlinePlayerValue);
        yml.addDefault(DefaultValue.settingsOnlyFollower, DefaultValue.settingsOnlyFollowerValue);
        yml.addDefault(DefaultValue.settingsDropsOnRaid, DefaultValue.settingsDropsOnRaidValue);
        yml.addDefault(DefaultValue.settingsAllowedWorlds, Arrays.asList(DefaultValue.settingsAllowedWorldsValue));
        yml.addDefault(DefaultValue.settingsAlwaysCommands, Arrays.asList(DefaultValue.settingsAlwaysCommandsValue));
        yml.addDefault(DefaultValue.settingsTwitchBlacklist, Arrays.asList(DefaultValue.settingsTwitchBlacklistValue));
        yml.addDefault(DefaultValue.settingsLogDrops, DefaultValue.settingsLogDropsValue);
        yml.addDefault(DefaultValue.settingsSendCurrentOnline, DefaultValue.settingsSendCurrentOnlineValue);
        // The example streamer of AllowedStreamers gets the example per-streamer drops.
        String example = DefaultValue.settingsAllowedStreamersValue[0];
        // Only the example streamer gets these three per-streamer defaults. For any other name,
        // the include-general and global-tag getters use their explicit fallback arguments, while
        // getStreamerDrops has no fallback and yields an empty list.
        yml.addDefault(String.format(DefaultValue.settingsIncludeGeneralStreamerDrops, example), DefaultValue.settingsIncludeGeneralStreamerDropsValue);
        yml.addDefault(String.format(DefaultValue.settingsUseGlobalStreamerTag, example), DefaultValue.settingsUseGlobalStreamerTagValue);
        yml.addDefault(String.format(DefaultValue.settingsDropsStreamer, example), Arrays.asList(DefaultValue.settingsDropsObretixValue));
        yml.addDefault(DefaultValue.settingsPlaceholderTopAmountPrefix, DefaultValue.settingsPlaceholderTopAmountPrefixValue);
        yml.addDefault(DefaultValue.settingsPlaceholderLivetag, DefaultValue.settingsPlaceholderLivetagValue);
        yml.addDefault(DefaultValue.settingsPlaceholderOfflinetag, DefaultValue.settingsPlaceholderOfflinetagValue);
        yml.addDefault(DefaultValue.settingsOnlineFormat, DefaultValue.settingsOnlineFormatValue);
        yml.addDefault(DefaultValue.settingsTopDropsFormat, DefaultValue.settingsTopDropsFormatValue);
        yml.addDefault(DefaultValue.settingsTwitchChatFormat, DefaultValue.settingsTwitchChatFormatValue);
        yml.addDefault(DefaultValue.settingsPlayerBanned, DefaultValue.settingsPlayerBannedValue);
        yml.addDefault(DefaultValue.settingsDiscordSendMessage, DefaultValue.settingsDiscordSendMessageValue);
        yml.addDefault(DefaultValue.settingsWebhookUrl, DefaultValue.settingsWebhookUrlValue);
        yml.addDefault(DefaultValue.messageDiscordUsername, DefaultValue.messageDiscordUsernameValue);
        yml.addDefault(DefaultValue.settingsUseSimpleConnection, DefaultValue.settingsUseSimpleConnectionValue);
        // An empty tag would be found in every channel title, so the default is the plugin's own tag.
        yml.addDefault(DefaultValue.settingsGlobalStreamerTag, DefaultValue.streamingDropsTag);
        yml.addDefault(DefaultValue.settingsMetrics, DefaultValue.settingsMetricsValue);
        yml.addDefault(DefaultValue.settingsVerifyAccount, DefaultValue.settingsVerifyAccountValue);

        // copyDefaults(true) makes the registered defaults get written into the file on its next
        // save, so missing keys appear for editing. Without it the defaults would act only as
        // in-memory fallbacks.
        yml.options().copyDefaults(true);
    }

    public boolean getEnabled() {
        return yml.getBoolean(DefaultValue.settingsEnabled);
    }

    /**
     * PlaceholderAPI's generaldropamount reports the size of this list while the player's channel
     * is live.
     */
    public List<String> getDrops() {
        return yml.getStringList(DefaultValue.settingsDrops);
    }

    public void setDrops(List<String> drops) {
        yml.set(DefaultValue.settingsDrops, drops);
    }

    /**
     * Names come back as written, so callers compare them with equalsIgnoreCase;
     * Service.getStreamerList removes entries from the list it receives.
     */
    public List<String> getStreamers() {
        return yml.getStringList(DefaultValue.settingsAllowedStreamers);
    }

    public void setStreamers(List<String> streamers) {
        yml.set(DefaultValue.settingsAllowedStreamers, streamers);
    }

    /**
     * PlaceholderAPI's nextdroptime subtracts Service's currentTimer from this, so both must use
     * the same unit; a timer past the interval shows a negative number, e.g. 10 - 12 gives "-2".
     */
    public int getInterval() {
        return yml.getInt(DefaultValue.settingsInterval);
    }

    public int getDropChance() {
        return yml.getInt(DefaultValue.settingsDropChance);
    }

    public int getRandom() {
        return yml.getInt(DefaultValue.settingsRandom);
    }

    public boolean getMultiStreams() {
        return yml.getBoolean(DefaultValue.settingsMultiStreams);
    }

    public boolean getDropsPerStreamer() {
        return yml.getBoolean(DefaultValue.settingsDropsPerStreamer);
    }

    public boolean getDropsOnlyForMinecraftPlayer() {
        return yml.getBoolean(DefaultValue.settingsUseMinecraftPlayerForDrops);
    }

    public boolean getOnlyOnlinePlayers() {
        return yml.getBoolean(DefaultValue.settingsOnlyOnlinePlayer);
    }

    public boolean getDropsForFollower() {
        return yml.getBoolean(DefaultValue.settingsOnlyFollower);
    }

    public boolean getDropsOnRaid() {
        return yml.getBoolean(DefaultValue.settingsDropsOnRaid);
    }

    public List<String> getAllowedWorlds() {
        return yml.getStringList(DefaultValue.settingsAllowedWorlds);
    }

    public List<String> getAlwaysCommands() {
        return yml.getStringList(DefaultValue.settingsAlwaysCommands);
    }

    /**
     * Service.isTwitchNameValid rejects any name equal to an entry here, ignoring case.
     */
    public List<String> getTwitchBlacklist() {
        return yml.getStringList(DefaultValue.settingsTwitchBlacklist);
    }

    public void setBlacklist(List<String> blacklist) {
        yml.set(DefaultValue.settingsTwitchBlacklist, blacklist);
    }

    /**
     * Service.debugMessage checks this same flag, so it also switches the debug log lines on and
     * off.
     */
    public boolean getLogDrops() {
        return yml.getBoolean(DefaultValue.settingsLogDrops);
    }

    public boolean getSendStreamerOnline() {
        return yml.getBoolean(DefaultValue.settingsSendCurrentOnline);
    }

    /**
     * The streamer string becomes part of the path, so it must match the stored key exactly in
     * case; a name containing '.' would be split into nested sections, since '.' is the default
     * path separator.
     */
    public boolean getStreamerIncludeGeneralDrops(String streamer) {
        return yml.getBoolean(String.format(DefaultValue.settingsIncludeGeneralStreamerDrops, streamer), DefaultValue.settingsIncludeGeneralStreamerDropsValue);
    }

    public void setStreamerIncludeGeneralDrops(String streamer, boolean value) {
        yml.set(String.format(DefaultValue.settingsIncludeGeneralStreamerDrops, streamer), value);
    }

    /**
     * Service.getStreamerList calls this with the streamer name lowercased, so a key stored under
     * another case is not found and the fallback is returned.
     */
    public boolean getStreamerGlobalTag(String streamer) {
        return yml.getBoolean(String.format(DefaultValue.settingsUseGlobalStreamerTag, streamer), DefaultValue.settingsUseGlobalStreamerTagValue);
    }

    public void setStreamerGlobalTag(String streamer, boolean value) {
        yml.set(String.format(DefaultValue.settingsUseGlobalStreamerTag, streamer), value);
    }

    /**
     * With no registered default, any streamer other than the example one gets an empty list until
     * setStreamerDrops has stored a value.
     */
    public List<String> getStreamerDrops(String streamer) {
        return yml.getStringList(String.format(DefaultValue.settingsDropsStreamer, streamer));
    }

    /**
     * Arrays.asList turns the array into a List that getStringList can read back; a null array
     * throws NullPointerException, and the previous drops for that streamer are replaced, not
     * merged.
     */
    public void setStreamerDrops(String streamer, String[] drops) {
        yml.set(String.format(DefaultValue.settingsDropsStreamer, streamer), Arrays.asList(drops));
    }

    /**
     * PlaceholderAPI's topdropsprefix returns this for players whose drop count is at or above
     * Service.getTopDropAmount.
     */
    public String getTopPlayerDropPrefix() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsPlaceholderTopAmountPrefix));
    }

    public String getLiveTag() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsPlaceholderLivetag));
    }

    /**
     * PlaceholderAPI's streamerlivetag_<name> falls back to this text for every case that does not
     * return the live tag.
     */
    public String getOfflineTag() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsPlaceholderOfflinetag));
    }

    /**
     * Service.generateTextComponentWithURL replaces DefaultValue.placeholderStreamer and
     * placeholderStreamerAsName in this text after the colour codes are translated.
     */
    public String getOnlineFormat() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsOnlineFormat));
    }

    public String getTopDropsFormat() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.settingsTopDropsFormat));
    }

    /**
     * Returned untranslated: the text is MineDown, which reads the colour codes itself.
     */
    public String getTwitchChatFormat() {
        return yml.getString(DefaultValue.settingsTwitchChatFormat);
    }

    public boolean getBannedPlayerToBlacklist() {
        return yml.getBoolean(DefaultValue.settingsPlayerBanned);
    }

    public boolean getSendDiscordMessage() {
        return yml.getBoolean(DefaultValue.settingsDiscordSendMessage);
    }

    /**
     * Service's discord_announcement chart counts the webhook as set only when it is non-empty and
     * differs from DefaultValue.settingsWebhookUrlValue.
     */
    public String getWebhookUrl() {
        return yml.getString(DefaultValue.settingsWebhookUrl);
    }

    public String getDiscordUsername() {
        return yml.getString(DefaultValue.messageDiscordUsername);
    }

    /**
     * Selects which of the two request paths Service.getContentFromURL takes: true for the Scanner
     * first-line read, false for HttpClient.
     */
    public boolean getSimpleConnection() {
        return yml.getBoolean(DefaultValue.settingsUseSimpleConnection);
    }

    public String getCustomGlobalStreamerTag() {
        return yml.getString(DefaultValue.settingsGlobalStreamerTag);
    }

    public boolean getCustomMetrics() {
        return yml.getBoolean(DefaultValue.settingsMetrics);
    }

    public boolean getVerifyAccount() {
        return yml.getBoolean(DefaultValue.settingsVerifyAccount);
    }
}
