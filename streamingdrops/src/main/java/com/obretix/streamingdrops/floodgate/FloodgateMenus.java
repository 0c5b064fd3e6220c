/*
 * Shows Bedrock players who join through Floodgate a settings form for their linked Twitch
 * channel, and saves the answers. The constructor records once whether Floodgate is present and
 * only then fetches the API, so every later use checks that flag before touching floodgateApi.
 * showStreamerMenu builds the form from the channel's current reward settings. The player's answer
 * arrives later, when the form is submitted, and goes to saveResponse, which stores all five
 * toggles and then saves.
 */
package com.obretix.streamingdrops.floodgate;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.CustomForm;
import org.geysermc.floodgate.api.FloodgateApi;

public class FloodgateMenus {
    /**
     * Read once from the service at construction, so a later change in the installed state is not
     * picked up.
     */
    private boolean isInstalled;

    /**
     * Stays null unless Floodgate is installed, so each use of it sits behind an isInstalled
     * check.
     */
    private FloodgateApi floodgateApi = null;
    private Service service;

    public FloodgateMenus(Service  service){
        this.service = service;
        this.isInstalled = service.isFloodgateInstalled();
        if(isInstalled) {
            this.floodgateApi = FloodgateApi.getInstance();
        }
    }

    /**
     * Returns false when Floodgate is absent rather than calling the null API.
     */
    public boolean isFloodgateUser(UUID uuid){
        if(!isInstalled){
            return false;
        }
        return floodgateApi.isFloodgatePlayer(uuid);
    }

    /**
     * Returns true once the form is sent, not when the settings are saved. False means no form was
     * shown, either because the player is not a Floodgate player or because Floodgate is absent.
     */
    public boolean showStreamerMenu(Player player){
        if(!isInstalled || !isFloodgateUser(player.getUniqueId())){
            service.debugMessage("No Floodgate User detected");
            return false;
        }

        // This UUID's linked Twitch channel is the key for every reward setting read below and
        // written in saveResponse.
        String twitchName = service.getUser().getTwitchchannel(player.getUniqueId().toString());

        // Each toggle starts from the channel's stored value. The label takes component index 0,
        // so the five toggles sit at indices 1 to 5 in the order they are added, and the result
        // handler reads them by those indices. Inserting or reordering a component shifts every
        // index.
        CustomForm form = CustomForm.builder()
                .title(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, service.getMessages().getSDSetupBedrockHeader()))
                .label(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,service.getMessages().getSDSetupMenuStreamerKey().replace(DefaultValue.twitchStreamerKey, service.getTwitchRegisterService().getStreamerRegister(twitchName).getKey())))
                .toggle(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,service.getMessages().getEnableBotCommand()), service.getTwitchRewards().getEnableBotCommands(twitchName))
                .toggle(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,service.getMessages().getTwitchChat()), service.getTwitchRewards().getShowTwitchChat(twitchName))
                .toggle(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,service.getMessages().getShowDropsMessage()), service.getTwitchRewards().getShowTwitchMessage(twitchName))
                .toggle(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,service.getMessages().getTwitchColorCode()), service.getTwitchRewards().getShowTwitchColorCodes(twitchName))
                .toggle(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,service.getMessages().getSDSetupMenuStreamerOwnDrops()), service.getTwitchRewards().getOwnDrops(twitchName))
                .validResultHandler((customFormResponse) -> saveResponse(twitchName, customFormResponse.asToggle(1), customFormResponse.asToggle(2), customFormResponse.asToggle(3), customFormResponse.asToggle(4), customFormResponse.asToggle(5)))
                .build();

        floodgateApi.sendForm(player.getUniqueId(), form);
        return true;
    }

    /**
     * Runs only for a valid submission. It sets all five values before a single save call, so they
     * are stored together.
     */
    private void saveResponse(String twitchName, boolean enableBotCommand, boolean showTwitchChat, boolean showTwitchMessage, boolean showTwitchColorCodes, boolean ownDrops){
        service.getTwitchRewards().setEnableBotCommand(twitchName, enableBotCommand);
        service.getTwitchRewards().setShowTwitchChat(twitchName, showTwitchChat);
        service.getTwitchRewards().setShowTwitchMessage(twitchName, showTwitchMessage);
        service.getTwitchRewards().setShowTwitchColorCodes(twitchName, showTwitchColorCodes);
        service.getTwitchRewards().setOwnDrops(twitchName, ownDrops);
        service.getTwitchRewards().save();

        // The debug lines follow toggle order 1 to 5.
        service.debugMessage("Value1: "+enableBotCommand);
        service.debugMessage("Value2: "+showTwitchChat);
        service.debugMessage("Value3: "+showTwitchMessage);
        service.debugMessage("Value4: "+showTwitchColorCodes);
        service.debugMessage("Value5: "+ownDrops);
    }


}
