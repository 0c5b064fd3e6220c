package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.MinecraftUser;
import com.obretix.streamingdrops.service.Service;

import java.util.TimerTask;

import org.bukkit.entity.Player;

public class AsyncSaveUserData extends TimerTask {
	private Service service;
	private Player p;
	
	public AsyncSaveUserData(Service service, Player player) {
		this.service = service;
		this.p = player;
	}
	
	@Override
	public void run() {
		// add player to list && save data
		addOnlinePlayer(service, p);
		
	}
	
	private void addOnlinePlayer(Service service, Player p) {
		// Keyed by the UUID string. Names are lowercased, so any lookup by name has to lowercase
		// too.
		service.getOnlineList().put(p.getUniqueId().toString(), p.getName().toLowerCase());
		
		// add current player name to database
		service.getUser().setMinecraftname( p.getUniqueId().toString(), p.getName().toLowerCase());
		
		// checks if user does not exists & db config default value !
		if(service.getUser().getTwitchchannel(p.getUniqueId().toString()) == null || service.getUser().getTwitchchannel(p.getUniqueId().toString()).length() == 0) {
			service.getUser().setTwitchchannel(p.getUniqueId().toString(), p.getName().toLowerCase());
			service.getUser().setDropsAmount(p.getUniqueId().toString(), 0);
			service.getUser().setTwitchLinked(p.getUniqueId().toString(), false);
			service.getUser().setTwitchVerified(p.getUniqueId().toString(), false);
			
			// add user to onlineList
			service.getOnlineList().put(p.getUniqueId().toString(), p.getName().toLowerCase());
			
			// generate name mapper Key: TwitchName - Value: MCPlayer
			service.getMcTwitchMapper().put(p.getName().toLowerCase(), 
					new MinecraftUser(p.getName().toLowerCase(), p.getName().toLowerCase(), p.getUniqueId().toString()));
		}
		
		// This runs on every call, so offline support always maps the current lowercased channel
		// to this UUID. The channel is non-null here because of the block above.
		service.setOfflineSupport(service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase(), p.getUniqueId().toString());

		// save user
		service.getUser().save();
	}
}
