/*
 * Supplies the plugin's chat, setup-menu and Discord texts from the YAML configuration that
 * CoreYaml keeps in yml. fillDefaultConfig registers a default for each key that the getters read.
 * Because of that, Bukkit's getString returns the built-in text whenever the file lacks a key.
 * Most getters pass the stored string through ChatColor.translateAlternateColorCodes with
 * DefaultValue.colorCode. The Discord, clear-inventory, activation, link and colour-code texts
 * come back raw. The allow and deny labels have section-sign codes stripped before translation.
 */
package com.obretix.streamingdrops.file;

import com.obretix.morelib.core.file.CoreYaml;
import com.obretix.streamingdrops.base.DefaultValue;

import org.bukkit.ChatColor;

/**
 * Holds the plugin's message texts, read from a YAML file. Each getter reads yml on every call and
 * caches nothing, so it returns whatever yml holds at that moment.
 */
public class Messages extends CoreYaml {

    /**
     * target is handed to CoreYaml unchanged and nothing else happens here. The defaults these
     * getters rely on are registered only in fillDefaultConfig, so that must run for missing keys
     * to resolve to built-in text.
     */
    public Messages(String target) {
        super(target);
    }

    @Override
    public void fillDefaultConfig() {
        // Each addDefault pairs a DefaultValue key with its default text; adding the same key
        // twice keeps only the later value. A new getter needs its key registered here too, or
        // Bukkit's getString returns null when the file lacks it.
        yml.addDefault(DefaultValue.messageNoPermission, DefaultValue.messageNoPermissionValue);
        yml.addDefault(DefaultValue.messageReload, DefaultValue.messageReloadValue);
        yml.addDefault(DefaultValue.messageActionFailed, DefaultValue.messageActionFailedValue);
        yml.addDefault(DefaultValue.messageOnlyForPlayers, DefaultValue.messageOnlyForPlayersValue);
        yml.addDefault(DefaultValue.messagePlayerSync, DefaultValue.messagePlayerSyncValue);
        yml.addDefault(DefaultValue.messageAddStreamer, DefaultValue.messageAddStreamerValue);
        yml.addDefault(DefaultValue.messageStreamerExists, DefaultValue.messageStreamerExistsValue);
        yml.addDefault(DefaultValue.messageRemoveStreamer, DefaultValue.messageRemoveStreamerValue);
        yml.addDefault(DefaultValue.messagePlayerNotFound, DefaultValue.messagePlayerNotFoundValue);
        yml.addDefault(DefaultValue.messageDropText, DefaultValue.messageDropTextValue);
        yml.addDefault(DefaultValue.messageNoStreamersLive, DefaultValue.messageNoStreamersLiveValue);
        yml.addDefault(DefaultValue.messageStreamersLive, DefaultValue.messageStreamersLiveValue);
        yml.addDefault(DefaultValue.messageCurrentTimer, DefaultValue.messageCurrentTimerValue);
        yml.addDefault(DefaultValue.messageDropsAdded, DefaultValue.messageDropsAddedValue);
        yml.addDefault(DefaultValue.messageSingleDrops, DefaultValue.messageSingleDropsValue);
        yml.addDefault(DefaultValue.messageTwitchInvalid, DefaultValue.messageTwitchInvalidValue);
        yml.addDefault(DefaultValue.messageDropsAmount, DefaultValue.messageDropsAmountValue);
        yml.addDefault(DefaultValue.messageDropsForFollower, DefaultValue.messageDropsForFollowerValue);
        yml.addDefault(DefaultValue.messageLoading, DefaultValue.messageLoadingValue);
        yml.addDefault(DefaultValue.messageStreamerLiveBroadcast, DefaultValue.messageStreamerLiveBroadcastValue);
        yml.addDefault(DefaultValue.messageTopDropsHeader, DefaultValue.messageTopDropsHeaderValue);
        yml.addDefault(DefaultValue.messageTwitchCheck, DefaultValue.messageTwitchCheckValue);
        yml.addDefault(DefaultValue.messageTwitchCheckNotFound, DefaultValue.messageTwitchCheckNotFoundValue);
        // These four Discord keys are the ones whose getters skip colour translation. Their
        // defaults therefore reach callers exactly as written in DefaultValue.
        yml.addDefault(DefaultValue.messageDiscordTitle, DefaultValue.messageDiscordTitleValue);
        yml.addDefault(DefaultValue.messageDiscordDescription, DefaultValue.messageDiscordDescriptionValue);
        yml.addDefault(DefaultValue.messageDiscordAdditionalText, DefaultValue.messageDiscordAdditionalTextValue);
        yml.addDefault(DefaultValue.messageDiscordContentMessage, DefaultValue.messageDiscordContentMessageValue);
        yml.addDefault(DefaultValue.messageWrongTwitchConnection, DefaultValue.messageWrongTwitchConnectionValue);
        // ValueSet is registered before the setup header and footer, but order has no effect on
        // lookups, since getString resolves each key by its path alone.
        yml.addDefault(DefaultValue.messageSDSetupValueSet, DefaultValue.messageSDSetupValueSetValue);
        yml.addDefault(DefaultValue.messageSDSetupHeader, DefaultValue.messageSDSetupHeaderValue);
        yml.addDefault(DefaultValue.messageSDSetupFooter, DefaultValue.messageSDSetupFooterValue);
        yml.addDefault(DefaultValue.messageSDSetupEnableBotCommands, DefaultValue.messageSDSetupEnableBotCommandsValue);
        yml.addDefault(DefaultValue.messageSDSetupShowDropMessages, DefaultValue.messageSDSetupShowDropMessagesValue);
        yml.addDefault(DefaultValue.messageSDSetupTwitchChat, DefaultValue.messageSDSetupTwitchChatValue);
        // Allow and Deny are the two texts that getSDSetupEnable and getSDSetupDeny strip of
        // section-sign codes before translating. Colours written here with the section sign itself
        // will not show.
        yml.addDefault(DefaultValue.messageSDSetupAllow, DefaultValue.messageSDSetupAllowValue);
        yml.addDefault(DefaultValue.messageSDSetupDeny, DefaultValue.messageSDSetupDenyValue);
        yml.addDefault(DefaultValue.messageClearInventory, DefaultValue.messageClearInventoryValue);
        yml.addDefault(DefaultValue.messageTwitchStreamerKeyNotSet, DefaultValue.messageTwitchStreamerKeyNotSetValue);
        yml.addDefault(DefaultValue.messageSDSetupStreamerKey, DefaultValue.messageSDSetupStreamerKeyValue);
        yml.addDefault(DefaultValue.messageTwitchActivateNotification, DefaultValue.messageTwitchActivateNotificationValue);
        // This key constant is spelled messagesSDTwitchLink, with an s after message, unlike the
        // other keys; getTwitchLink reads it by that name.
        yml.addDefault(DefaultValue.messagesSDTwitchLink, DefaultValue.messagesSDTwitchLinkValue);
        yml.addDefault(DefaultValue.messageSDSetupTwitchColorCode, DefaultValue.messageSDSetupTwitchColorCodeValue);
        yml.addDefault(DefaultValue.messageSDSetupBedrockHeader, DefaultValue.messageSDSetupBedrockHeaderValue);
        yml.addDefault(DefaultValue.messageSDSetupOwnDrops, DefaultValue.messageSDSetupOwnDropsValue);

        // With copyDefaults on, the values above are copied into the configuration. Keys missing
        // from an older file are then filled in when it is written back.
        yml.options().copyDefaults(true);
    }

    /**
     * Colour codes written with DefaultValue.colorCode become chat colours, e.g. that character
     * followed by "a" becomes green. Every getter that calls translateAlternateColorCodes does the
     * same.
     */
    public String getNoPermissionText() {
        // When the file has no value at this key, getString falls back to the default registered
        // in fillDefaultConfig. The text stays the built-in one until the file sets its own.
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageNoPermission));
    }

    public String getReloadText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageReload));
    }

    public String getActionFailedText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageActionFailed));
    }

    public String getOnlyForPlayersText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageOnlyForPlayers));
    }

    public String getPlayerSyncText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messagePlayerSync));
    }

    public String getAddStreamerText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageAddStreamer));
    }

    public String getRemoveStreamerText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageRemoveStreamer));
    }

    public String getPlayerNotFoundText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messagePlayerNotFound));
    }

    public String getDropsText() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageDropText));
    }

    public String getNoStreamersLive() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageNoStreamersLive));
    }

    public String getStreamersLive() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageStreamersLive));
    }

    public String getCurrentTimerText() {
        // A code character followed by a letter outside the colour and format set, such as z, is
        // left as two plain characters. Only valid code letters and digits are turned into
        // section-sign codes.
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageCurrentTimer));
    }

    public String getStreamerExists() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageStreamerExists));
    }

    public String getDropsAdded() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageDropsAdded));
    }

    /**
     * Reads the key messageSingleDrops, although the getter name is singular.
     */
    public String getSingleDrop() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSingleDrops));
    }

    public String getTwitchInvalid() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageTwitchInvalid));
    }

    public String getDropsAmount() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageDropsAmount));
    }

    /**
     * The key read is messageDropsForFollower, not one named after the getter, so search by that
     * key when changing this text.
     */
    public String getOnlyForFollowers() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageDropsForFollower));
    }

    public String getLoading() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageLoading));
    }

    public String getStreamerLiveBroadcast() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageStreamerLiveBroadcast));
    }

    public String getTopDropsHeader() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageTopDropsHeader));
    }

    public String getTwitchCheck() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageTwitchCheck));
    }

    public String getTwitchCheckNotFound() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageTwitchCheckNotFound));
    }

    /**
     * The Discord texts come back as stored, with no colour translation, so any codes in the file
     * reach the caller unchanged.
     */
    public String getDiscordTitle() {
        // If the file lacks the key, the raw default is returned. Any colour code written in that
        // default also reaches the caller untranslated.
        return yml.getString(DefaultValue.messageDiscordTitle);
    }

    public String getDiscordDescription() {
        return yml.getString(DefaultValue.messageDiscordDescription);
    }

    public String getDiscordAdditionalText() {
        return yml.getString(DefaultValue.messageDiscordAdditionalText);
    }

    public String getDiscordContentMessage() {
        return yml.getString(DefaultValue.messageDiscordContentMessage);
    }

    /**
     * Reads messageWrongTwitchConnection; the getter and key names differ, so callers of
     * getWrongTwitchName receive the connection text.
     */
    public String getWrongTwitchName() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageWrongTwitchConnection));
    }

    public String getSDSetupHeader() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupHeader));
    }

    public String getSDSetupFooter() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupFooter));
    }

    /**
     * Reads messageSDSetupEnableBotCommands, the plural key, and translates it like the other
     * setup-menu labels.
     */
    public String getEnableBotCommand() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupEnableBotCommands));
    }

    public String getShowDropsMessage() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupShowDropMessages));
    }

    public String getTwitchChat() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupTwitchChat));
    }

    /**
     * stripColor first drops codes already in section-sign form. Codes written with
     * DefaultValue.colorCode pass through it and are then translated, so only those become
     * colours.
     */
    public String getSDSetupEnable() {
        // Example: a stored value of the section sign, then c, then Yes loses its first two
        // characters in stripColor, leaving Yes. A prefix of DefaultValue.colorCode followed by a
        // survives the strip and turns the text green.
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, ChatColor.stripColor(yml.getString(DefaultValue.messageSDSetupAllow)));
    }

    /**
     * Same strip-then-translate order as getSDSetupEnable.
     */
    public String getSDSetupDeny() {
        // A section-sign code typed into the Deny text in the file disappears here. Only codes
        // written with DefaultValue.colorCode give this label a colour.
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, ChatColor.stripColor(yml.getString(DefaultValue.messageSDSetupDeny)));
    }

    /**
     * Returned as stored, without colour translation.
     */
    public String getClearInventory() {
        // Any codes come back still in DefaultValue.colorCode form, so the text shows coloured
        // only if the caller translates it.
        return yml.getString(DefaultValue.messageClearInventory);
    }

    public String getStreamerKeyNotSet() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageTwitchStreamerKeyNotSet));
    }

    public String getSDSetupValueSet() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupValueSet));
    }

    public String getSDSetupMenuStreamerKey() {
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupStreamerKey));
    }

    /**
     * Returned as stored, without colour translation.
     */
    public String getTwitchActivation() {
        // Like the Discord texts, this string goes out unchanged, so codes in the file stay as
        // plain characters unless the caller translates them.
        return yml.getString(DefaultValue.messageTwitchActivateNotification);
    }

    /**
     * Returned as stored, without colour translation.
     */
    public String getTwitchLink() {
        // The link text is returned untouched, so no colour code handling can alter the characters
        // it holds.
        return yml.getString(DefaultValue.messagesSDTwitchLink);
    }

    /**
     * Returned untranslated, so the colour code text stays exactly as written in the file.
     */
    public String getTwitchColorCode() {
        // Example: a value of the code character followed by 5 stays as those two plain
        // characters, rather than becoming a section-sign code, for the caller to use as it needs.
        return yml.getString(DefaultValue.messageSDSetupTwitchColorCode);
    }

    public String getSDSetupBedrockHeader() {
        // Translated with the same code character as the other setup-menu headers, so codes in all
        // of them are written the same way.
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupBedrockHeader));
    }

    public String getSDSetupMenuStreamerOwnDrops() {
        // The key messageSDSetupOwnDrops is also the last default registered. A new text follows
        // the same pattern: one addDefault line and one getter reading the same key.
        return ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, yml.getString(DefaultValue.messageSDSetupOwnDrops));
    }
}
