/*
 * Holds per-streamer bot switches and channel-point reward commands in a YAML file. Every path is
 * made by formatting the streamer's channel into a DefaultValue template, plus the reward title
 * for rewards. No key defaults are registered, only the empty root section. So each boolean getter
 * supplies its own fallback argument, and a reward lookup returns an empty list when nothing is
 * stored. Setters change only the in-memory yml.
 */
package com.obretix.streamingdrops.file;

import com.obretix.morelib.core.file.CoreYaml;
import com.obretix.streamingdrops.base.DefaultValue;

import java.util.Arrays;
import java.util.List;

/**
 * Per-streamer bot options and Twitch channel-point rewards. The keys under the root section are
 * the streamers' channels; a streamer without an entry gets the DefaultValue defaults.
 */
public class TwitchRewards extends CoreYaml {

    /**
     * Service passes DefaultValue.rewardsPath as target.
     */
    public TwitchRewards(String target) {
        super(target);
    }

    @Override
    public void fillDefaultConfig() {
        // The streamer names are read from the root section, so it must exist before any is added.
        if (yml.getConfigurationSection(DefaultValue.botTwitch) == null)
            yml.createSection(DefaultValue.botTwitch);
    }

    /**
     * The explicit fallback is what answers for streamers with no key, because fillDefaultConfig
     * registers no defaults here.
     */
    public boolean getEnableBotCommands(String streamer) {
        return yml.getBoolean(String.format(DefaultValue.botTwitchEnableSDCommands, streamer), DefaultValue.botTwitchEnableSDCommandsValue);
    }

    public void setEnableBotCommand(String streamer, boolean value) {
        yml.set(String.format(DefaultValue.botTwitchEnableSDCommands, streamer), value);
    }

    public boolean getShowTwitchMessage(String streamer) {
        return yml.getBoolean(String.format(DefaultValue.botShowTwitchMessage, streamer), DefaultValue.botShowTwitchMessageValue);
    }

    public void setShowTwitchMessage(String streamer, boolean value) {
        yml.set(String.format(DefaultValue.botShowTwitchMessage, streamer), value);
    }

    public boolean getShowTwitchChat(String streamer) {
        return yml.getBoolean(String.format(DefaultValue.botShowTwitchChat, streamer), DefaultValue.botShowTwitchChatValue);
    }

    public void setShowTwitchChat(String streamer, boolean value) {
        yml.set(String.format(DefaultValue.botShowTwitchChat, streamer), value);
    }

    public boolean getShowTwitchColorCodes(String streamer) {
        return yml.getBoolean(String.format(DefaultValue.botShowTwitchColorCodes, streamer), DefaultValue.botShowTwitchColorCodesValue);
    }

    public void setShowTwitchColorCodes(String streamer, boolean value) {
        yml.set(String.format(DefaultValue.botShowTwitchColorCodes, streamer), value);
    }

    public boolean getOwnDrops(String streamer) {
        return yml.getBoolean(String.format(DefaultValue.botGetOwnDrops, streamer), DefaultValue.botGetOwnDropsValue);
    }

    public void setOwnDrops(String streamer, boolean value) {
        yml.set(String.format(DefaultValue.botGetOwnDrops, streamer), value);
    }

    /**
     * The reward title goes into the path as given, so its case must match the stored key and a
     * title containing '.' is split into nested sections.
     */
    public List<String> getTwitchRewardCommands(String streamer, String rewardTitle) {
        return yml.getStringList(String.format(DefaultValue.botTwitchRewards, streamer, rewardTitle));
    }

    /**
     * Arrays.asList turns the array into a List that getTwitchRewardCommands can read back; the
     * commands stored for that title are replaced, not merged.
     */
    public void setTwitchRewards(String streamer, String rewardTitle, String[] commands) {
        yml.set(String.format(DefaultValue.botTwitchRewards, streamer, rewardTitle), Arrays.asList(commands));
    }
}
