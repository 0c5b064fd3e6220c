package com.obretix.streamingdrops.file;

import com.obretix.morelib.core.file.CoreYaml;
import com.obretix.streamingdrops.base.DefaultValue;

import java.util.Arrays;
import java.util.List;

/**
 * The bot's Twitch chat commands. The keys under the root section are the command names without
 * the leading "!"; each runs its Minecraft commands when typed in an allowed channel.
 */
public class TwitchChatBot extends CoreYaml {

    public TwitchChatBot(String target) {
        super(target);
    }

    @Override
    public void fillDefaultConfig() {
        // Two default commands: "!drops" answers with the user's drop count, "!verify <key>" links
        // the Twitch user to the Minecraft account.
        for (String cmd : new String[] { "drops", "verify" }) {
            yml.addDefault(String.format(DefaultValue.botcommand_commandEnabled, cmd), DefaultValue.botcommand_commandEnabledValue);
            yml.addDefault(String.format(DefaultValue.botcommand_cooldown, cmd), DefaultValue.botcommand_cooldownValue);
            yml.addDefault(String.format(DefaultValue.botcommand_channels, cmd), Arrays.asList(DefaultValue.botcommand_channelsValue));
            yml.addDefault(String.format(DefaultValue.botcommand_channelExecuteWhitelist, cmd), Arrays.asList(DefaultValue.botcommand_channelExecuteWhitelistValue));
            yml.addDefault(String.format(DefaultValue.botcommand_minecraftCommands, cmd),
                    Arrays.asList(cmd.equals("verify") ? DefaultValue.botcommand_MinecraftVerifyValue : DefaultValue.botcommand_minecraftCommandsValue));
        }

        yml.options().copyDefaults(true);
    }

    public boolean isCommandEnabled(String cmd) {
        return yml.getBoolean(String.format(DefaultValue.botcommand_commandEnabled, cmd), DefaultValue.botcommand_commandEnabledValue);
    }

    public List<String> getChannels(String cmd) {
        return yml.getStringList(String.format(DefaultValue.botcommand_channels, cmd));
    }

    public List<String> getChannelExecuteWhitelist(String cmd) {
        return yml.getStringList(String.format(DefaultValue.botcommand_channelExecuteWhitelist, cmd));
    }

    public int getCommandCooldown(String cmd) {
        return yml.getInt(String.format(DefaultValue.botcommand_cooldown, cmd), DefaultValue.botcommand_cooldownValue);
    }

    public List<String> getMinecraftCommands(String cmd) {
        return yml.getStringList(String.format(DefaultValue.botcommand_minecraftCommands, cmd));
    }
}
