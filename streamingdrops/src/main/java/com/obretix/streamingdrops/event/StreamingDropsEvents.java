/*
 * Bukkit listener that ties player join, quit and kick events to the plugin's Service. On join it
 * queues an AsyncSaveUserData task with no delay and an OfflineRunner with delay 10000 on the
 * service's timer, then calls sendUpdateMessage. On quit it passes the player to
 * EventService.RemoveOnlinePlayer. On kick it may add the player's Twitch channel to the
 * blacklist.
 */
package com.obretix.streamingdrops.event;

import com.obretix.streamingdrops.async.AsyncSaveUserData;
import com.obretix.streamingdrops.async.OfflineRunner;
import com.obretix.streamingdrops.service.EventService;
import com.obretix.streamingdrops.service.Service;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StreamingDropsEvents implements Listener {

    private Service service;

    public StreamingDropsEvents(Service service) {
        this.service = service;
    }

    /**
     * LOWEST priority makes these handlers run before other listeners of the same event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void OnPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        service.getExecuteTimer().schedule(new AsyncSaveUserData(service, player), 0);
        service.getExecuteTimer().schedule(new OfflineRunner(service, player), 10000);
        service.sendUpdateMessage(player, false, false);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void OnPlayerLeave(PlayerQuitEvent event) {
        EventService.RemoveOnlinePlayer(service, event.getPlayer());
    }

    /**
     * Bans are caught through the kick event: isBanned is checked on the kicked player, and only
     * while the bannedPlayerToBlacklist setting is on.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void OnPlayerBan(PlayerKickEvent event) {
        if (service.getSettings().getBannedPlayerToBlacklist() && event.getPlayer() instanceof Player && event.getPlayer() != null) {
            Player p = event.getPlayer();
            // The player's Twitch channel is compared ignoring case, so a channel already stored in
            // any case is not added a second time.
            if (p.isBanned() && !service.getSettings().getTwitchBlacklist().stream().anyMatch(service.getUser().getTwitchchannel(p.getUniqueId().toString())::equalsIgnoreCase)) {
                // The list from settings is changed, set back and saved, so the new lowercase
                // entry persists across restarts.
                List<String> blacklist = service.getSettings().getTwitchBlacklist();
                blacklist.add(service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase());
                service.getSettings().setBlacklist(blacklist);
                service.getSettings().save();
            }
        }
    }
}
