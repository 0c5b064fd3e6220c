/*
 * A timer task that tells a command sender which streamers the service reports as online. A sender
 * with either permission gets a header and then each name: players get a clickable link built from
 * the Twitch base URL, other senders plain text. With hideMessage set, the loading, none-live and
 * no-permission messages are skipped, but a found list is still shown.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;

import java.util.List;
import java.util.TimerTask;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OnlineChecker extends TimerTask {

	
	private Service service;
	private CommandSender sender;
	private boolean hideMessage;
	
	
	public OnlineChecker(Service service, CommandSender sender, boolean hideMessage)
	{
		this.service = service;
		this.sender = sender;
		this.hideMessage = hideMessage;
	}
	
	@Override
	public void run() {
		// With many streamers the lookup takes a while, so tell the sender it is loading
		if (service.getSettings().getStreamers().size() >= 4 && !hideMessage)
    		sender.sendMessage(service.getMessages().getLoading());
		
		ShowCurrentOnlineStreamers(service, sender, hideMessage);		
	}
	
	
	/**
	 * The result is always true, whatever was sent.
	 */
	private boolean ShowCurrentOnlineStreamers(Service service, CommandSender sender, boolean hideMessage)
	{
		if (sender.hasPermission(DefaultValue.permissionOnline) || sender.hasPermission(DefaultValue.permissionStreamingDrops)){		
			List<String> streamers = service.getOnlineStreamers();	
			if (streamers != null && streamers.size() > 0){
        		sender.sendMessage(service.getMessages().getStreamersLive());	        		
        		Player p = null;			        		
        		// Only a Player sender is given clickable components through spigot(); the console
        		// and other senders get each name as plain text.
        		if (sender instanceof Player) p = (Player) sender;
        		
				for (String s : streamers){
					if (p != null)
					{						
						String twitchurl = DefaultValue.twitchBaseURL + s;
						// The streamer name is the visible text, and the same built URL is passed
						// as both the second and third argument.
						p.spigot().sendMessage(service.generateTextComponentWithURL(s, twitchurl, twitchurl));			
					}
					else
	        			sender.sendMessage(s);    
				}
			}
			else 
			{
				// A null or empty list counts as no streamers live.
				if (!hideMessage)
					sender.sendMessage(service.getMessages().getNoStreamersLive());    
			}
		} else {
			if (!hideMessage)
    			sender.sendMessage(service.getMessages().getNoPermissionText());	
		}						
		
		return true;
	}
	
	
	
	
	
}
