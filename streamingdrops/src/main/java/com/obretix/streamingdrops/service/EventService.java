/*
 * Removes a player's UUID string from the shared online list, and delivers drops stored for a
 * player while offline: it runs each stored command through the console with the player's name
 * filled in, adds the stored amount to the user's drop total, then empties the offline store. Both
 * records are saved right after they change.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class EventService {
                             
	public static void RemoveOnlinePlayer(Service service, Player p)
	{
		service.getOnlineList().remove(p.getUniqueId().toString());
	}
	
	
	public static void SendOfflineDrops(Service service, Player p)
	{
		// Nothing is delivered unless DropService.IsPlayerOnline accepts the player's stored
		// channel name, lowercased, with an empty third argument.
		if (!DropService.IsPlayerOnline(service, service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase(), ""))
			return;	
		
		List<String> commandList = service.getOfflineDrops().getCommands(p.getUniqueId().toString());
		if (commandList.size() == 0) return;
		
		Player player = Bukkit.getPlayer(p.getName());
		// firstEmpty returns -1 when no slot is free, so a full inventory keeps the stored drops
		// and only sends the clear-inventory message.
		if (player.getInventory().firstEmpty() > -1){			
			for (String command : commandList) {
				try {
					// get() blocks until the command has run on the server thread, so commands
					// dispatch one at a time in list order; a failure is printed and the loop
					// moves to the next command.
					Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
					   @Override
					   public Boolean call() {
						   return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, command.replace(DefaultValue.placeholderPlayer, p.getName())));
					   }
					}).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}	
			}						
								
			service.getUser().setDropsAmount(p.getUniqueId().toString(), (service.getUser().getDropsAmount(p.getUniqueId().toString()) + service.getOfflineDrops().getAmount(p.getUniqueId().toString())));	
			service.getUser().save();
			
			// Resetting amount and commands stops the same drops being delivered and credited
			// again on the next call.
			service.getOfflineDrops().setAmount(p.getUniqueId().toString(), 0);
			service.getOfflineDrops().setCommands(p.getUniqueId().toString(), new ArrayList<String>());				
			service.getOfflineDrops().save();
			
		} else {
    		service.sendMineDownMessage(p, service.getMessages().getClearInventory());
		}
	}
				
			
}
