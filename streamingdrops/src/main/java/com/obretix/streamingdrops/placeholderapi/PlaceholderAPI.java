/*
 * Answers PlaceholderAPI requests by reading live state from the shared Service: the drop
 * countdown, a player's linked Twitch channel and drop count, and the live or offline tags.
 * onPlaceholderRequest routes each request by comparing the identifier against fixed names.
 * Branches that use the Twitch link catch errors, print a console line and return an empty string
 * or the offline tag.
 */
package com.obretix.streamingdrops.placeholderapi;

import com.obretix.streamingdrops.service.Service;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderAPI extends PlaceholderExpansion {
	private Service service;
	
	public PlaceholderAPI(Service service) {
		this.service = service;
	}
	
	@Override
	public String getIdentifier() {
		// The plugin name is lowercased, so "StreamingDrops" registers as "streamingdrops".
		return service.getPlugin().getDescription().getName().toLowerCase();
	}

	@Override
	public String getAuthor() {
		return service.getPlugin().getDescription().getAuthors().toString();
	}

	@Override
	public String getVersion() {
		return service.getPlugin().getDescription().getVersion();
	}

	@Override
	public String onPlaceholderRequest(Player player, String identifier) {
		String retValue = "";
		
    	// Without a player, every placeholder resolves to an empty string, including the countdown
    	// that needs no player.
    	if(player == null){
            return retValue;
        }
    	
        if (identifier.equals("nextdroptime")){
        	// With an interval of 600 and the timer at 150 this returns "450". ServiceRunner
        	// resets the timer to 0 after each general drop.
        	return Integer.toString((service.getSettings().getInterval() - service.getCurrentTimer()));
        }
		
        if (identifier.equals("twitch")){
        	return service.getUser().getTwitchchannel(player.getUniqueId().toString());
        }
        
        if (identifier.equals("dropamount")){
        	return Integer.toString(service.getUser().getDropsAmount(player.getUniqueId().toString()));
        }
        
    	if (identifier.equals("topdropsprefix")){
    		// When the player's count is below the top amount, no later branch matches, so the
    		// request ends with the empty string.
    		if(service.getUser().getDropsAmount(player.getUniqueId().toString()) >= service.getTopDropAmount()){
    			return service.getSettings().getTopPlayerDropPrefix();
    		}
		}
    	        
        if (identifier.equals("streamerlivetag")){
        	try{
        		String twitchname = service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase();
        		// The lowercased channel must be in the current live collection and also, ignoring
        		// case, among the configured streamers. A live channel outside that list gets no
        		// tag.
        		if(service.getCurrentLive().contains(twitchname)
        				&& service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)){
        			return service.getSettings().getLiveTag();
        		}
        	}catch(Exception e){
        		System.out.println("[StreamingDrops] PlaceholderAPI error in streamerlivetag");
        	}
        	
        	return retValue;
        }
        
        if (identifier.equals("generaldropamount")){
        	try{
        		if(!service.getCurrentLive().contains(service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase())){
        			return retValue;
        		}
        		
        		return Integer.toString(service.getSettings().getDrops().size());
        	}catch(Exception e){
        		System.out.println("[StreamingDrops] PlaceholderAPI error in generaldropamount");
        		return retValue;
        	}
        }
        
        if (identifier.equals("senddrops")){
        	try{
        		if(!service.getCurrentLive().contains(service.getUser().getTwitchchannel(player.getUniqueId().toString()).toLowerCase())){
        			return retValue;
        		}
        		
        		return Integer.toString(service.getTotalSendDrops());
        	}catch(Exception e){
        		System.out.println("[StreamingDrops] PlaceholderAPI error in senddrops");
        		return retValue;
        	}
        }        
           
        // The bare "streamerlivetag" identifier is handled above, so this branch only sees
        // identifiers with text after the underscore.
        if (identifier.startsWith("streamerlivetag_")){
        	try{
        		// Everything after the prefix is used, lowercased, so
        		// "streamerlivetag_Steve" looks up "steve".
        		String playername = identifier.split("streamerlivetag_")[1].toLowerCase();
	        	if(service.getMcTwitchMapper().containsKey(playername)){
	       			String uuid = service.getMcTwitchMapper().get(playername).getUuid();
	       			String twitchname = service.getUser().getTwitchchannel(uuid).toLowerCase();
	       			if(service.getCurrentLive().contains(twitchname)
	       					&& service.getSettings().getStreamers().stream().anyMatch(twitchname::equalsIgnoreCase)){
	       				return service.getSettings().getLiveTag();
	       			}
	        	}
        	}catch(Exception e){
        		// Any error here still ends in the offline tag. This includes "streamerlivetag_"
        		// with nothing after it, where split yields one element and index 1 fails.
        		System.out.println("[StreamingDrops] PlaceholderAPI error in streamerlivetag_");
        	}
        	
        	return service.getSettings().getOfflineTag();
        }
        
        return retValue;
	}

}
