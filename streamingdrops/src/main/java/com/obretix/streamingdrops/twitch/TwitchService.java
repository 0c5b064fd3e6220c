/*
 * Collects Twitch chat viewers for the configured streamers and decides who qualifies for drops,
 * using endpoints whose URL templates come from DefaultValue. When simple connection is enabled,
 * isOnline, hasGlobalTag and the chatter fetch first try a plain URL stream. If that throws or
 * yields nothing, they repeat the request through HttpClient with a browser user agent and a 5
 * second read timeout. getAllViewer drives the flow: for each live streamer on the Minecraft
 * server it fetches the chatter JSON, flattens it into lowercase names and filters them against
 * the settings.
 */
package com.obretix.streamingdrops.twitch;

import com.google.gson.Gson;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.sf.corn.httpclient.HttpClient;
import net.sf.corn.httpclient.HttpResponse;

public class TwitchService {
	private Settings settings;
	private Service service;
	
	public TwitchService(Service service) {
		this.service = service;
		this.settings = service.getSettings();
	}
	
	/**
	 * Returns one ViewerList per streamer that passed the live and server checks, followed by a
	 * global list under DefaultValue.globalTwitchBroadcaster holding every accepted name. When the
	 * plugin is disabled the result is empty, with no global list. An exception stops the loop and
	 * returns the lists built so far, without the global list.
	 */
	public List<ViewerList> getAllViewer(List<String> streamers) {
		List<String> viewers = new ArrayList<String>();
		List<ViewerList> viewerLists = new ArrayList<ViewerList>();
		
		try {				
			if(!this.settings.getEnabled()) return viewerLists;
			
			for (String streamer : streamers) {
				// A streamer is skipped before any chat request when Twitch reports them offline
				// or they are not on the Minecraft server. Each skip is logged only when drop
				// logging is on.
				if (!isOnline(streamer)) {
					if(service.getSettings().getLogDrops())
						service.getLogDrops().add(String.format("Streamer %1s is not live on twitch", streamer));
					continue;
				}
				
				// Wenn Streamer nicht auf dem Server ist
				if (!DropService.IsPlayerOnline(service, streamer, streamer)) {
					if(service.getSettings().getLogDrops())
						service.getLogDrops().add(String.format("Streamer %1s is not on the minecraft server", streamer));
					continue;
				}
				
				if(service.getSettings().getLogDrops())
					service.getLogDrops().add(String.format("Streamer %1s is live - getting all viewers", streamer));
				
				ViewerList tempViewer = new ViewerList(streamer);
				// Names arrive already lowercased, so the offline-support lookup and the blacklist
				// check below both compare lowercase names.
				for (String name : getCompleteViewerFromStreamer(getSingleTwitchviewer(streamer))) {
					if (settings.getDropsOnlyForMinecraftPlayer() && !service.getOfflineSupport().containsKey(name.toLowerCase()))
						continue;
					
					// Wenn der Zuschauer nicht auf dem Server ist und nur eingeloggte Zuschauer gedropt werden sollen
					if (service.getSettings().getOnlyOnlinePlayers() && !DropService.IsPlayerOnline(service, name, streamer)) {
						if(service.getSettings().getLogDrops())
						service.getLogDrops().add(String.format("Viewer %1s is not on the minecraft server", name));
						continue;
					}

					// Sichert, dass Spieler welche am Blacklist stehen nicht zur liste hinzugefügt werden
					if (settings.getTwitchBlacklist().contains(name)) {
						if(service.getSettings().getLogDrops())
							service.getLogDrops().add(String.format("Viewer %1s is on the blacklist", name));
						continue;
					}
					
					if(service.getSettings().getLogDrops())
						service.getLogDrops().add(String.format("Viewer %1s added to list", name));

					// Example with streamers A then B and viewer "x" in both chats: with
					// multi-streams off, A holds [x], B holds [] and the global list holds [x].
					// With it on, A and B each hold [x] and the global list holds [x, x].
					if (!this.settings.getMultiStreams()) {
						if (!viewers.contains(name)) {
							viewers.add(name);
							tempViewer.addViewer(name);
						}	
					} else {
						viewers.add(name);
						tempViewer.addViewer(name);
					}
				}
				
				// A streamer's list is added even when no viewer passed the filters.
				viewerLists.add(tempViewer);
			}
			
			ViewerList globalList = new ViewerList(DefaultValue.globalTwitchBroadcaster);
					globalList.setViewer(viewers);
			viewerLists.add(globalList);
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return viewerLists;
	}
	
	/**
	 * On the stream path the first line decides at once, true if it contains a comma. An empty
	 * body or an exception falls through to the HttpClient request instead of returning false.
	 */
	public boolean isOnline(String twitchChannel){
		// Standard methode über ein Filestream
		if (service.getSettings().getSimpleConnection()) {
			Scanner scanner = null;
			try {
				scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceOnlineAPI, twitchChannel.toLowerCase())).openStream());
				
				if (scanner.hasNext()) {
		        	return scanner.nextLine().toLowerCase().contains(",");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (scanner != null)
					scanner.close();
			}
		}
		
		// Zweite methode mit user agent
		try {
			HttpClient client = new HttpClient(new URI(String.format(DefaultValue.twitchserviceOnlineAPI, twitchChannel.toLowerCase())));
			client.setUserAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1468.0 Safari/537.36");
			client.setCacheEnabled(false);
			client.setCharset("UTF-8");
			client.setReadTimeout(5000); // 5 sec							
			HttpResponse response = client.sendData(HttpClient.HTTP_METHOD.GET);
			
			// A null response, an HTTP error or a missing body counts as offline, as do the three
			// caught exception types.
			if (response == null) {
				return false;
			}
			
			if (response.hasError()) {
				System.out.println("Online Check Error: " + response.getMessage()
						+ " | URI: " + String.format(DefaultValue.twitchserviceOnlineAPI, twitchChannel.toLowerCase()));
				return false;
			} else { 
				if (response.getData() == null) {
					return false;
				}
				
				if(service.getSettings().getLogDrops())
					service.getLogDrops().add("IsOnline value - " + twitchChannel + " : " + response.getData().toLowerCase());
				
				return response.getData().toLowerCase().contains(",");
			}
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (URISyntaxException ue) {
			ue.printStackTrace();
		}
		
		return false;	
	}
	
	/**
	 * Same two-step request as isOnline, but against the title endpoint, true when the text
	 * contains DefaultValue.streamingDropsTag ignoring case. On the stream path nextLine is called
	 * without hasNext, so an empty body throws, is caught, and the HttpClient request runs
	 * instead.
	 */
	public boolean hasGlobalTag(String twitchChannel) {
		// Standard methode über ein Filestream
		if (service.getSettings().getSimpleConnection()) {			
			Scanner scanner = null;
			try {
				scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceTitleAPI, twitchChannel.toLowerCase())).openStream());
				return scanner.nextLine().toLowerCase().contains(DefaultValue.streamingDropsTag.toLowerCase());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (scanner != null)
					scanner.close();
			}
		}
		
		// Zweite methode mit user agent
		try {
			HttpClient client = new HttpClient(new URI(String.format(DefaultValue.twitchserviceTitleAPI, twitchChannel.toLowerCase())));
			client.setUserAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1468.0 Safari/537.36");
			client.setCharset("UTF-8");
			client.setCacheEnabled(false);
			client.setReadTimeout(5000); // 5 sec				
			HttpResponse response = client.sendData(HttpClient.HTTP_METHOD.GET);
			
			if (response == null)
				return false;
			
			if (response.hasError()) {
				System.out.println("StreamerTag Check Error: " + response.getMessage()
						+ " | URI: " + String.format(DefaultValue.twitchserviceTitleAPI, twitchChannel.toLowerCase()));
				return false;
			} else {
				if (response.getData() == null) {	
					return false;
				}
				
				return response.getData().toLowerCase().contains(DefaultValue.streamingDropsTag.toLowerCase());
			}
		} catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (URISyntaxException ue) {
			ue.printStackTrace();
		}
		
		return false;	
	}
	
	/**
	 * Returns true without any request when follower-only drops are off. The follow endpoint is
	 * read once through a URL stream only. An empty response means not following, and a response
	 * counts as following only when it contains neither the streamer nor the viewer name, ignoring
	 * case.
	 */
	public boolean isFollowing(String streamer, String viewer) {
		if(!service.getSettings().getDropsForFollower())
			return true;
				
		Scanner scanner = null;
		
		try {
			String s = "";
			scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceFollowAPI, streamer, viewer)).openStream());
        	
        	if (scanner.hasNext()) {        		
        		s = scanner.nextLine();
        	}else{
        		return false;
        	}
        	
        	if(service.getSettings().getLogDrops())
        		service.getLogDrops().add("Getting follower string: " + s);
        	
        	return !s.toLowerCase().contains(streamer.toLowerCase())
        			&& !s.toLowerCase().contains(viewer.toLowerCase());
		} catch(Exception e) {
			service.getLogDrops().add("Can not check, if player is following " + streamer + " | " + e);
			return true;
		}finally {
			if(scanner != null) {
				scanner.close();
			}
		}
	}
	
	/**
	 * Parses the first line of the chatter endpoint with Gson into a TwitchViewer. An IOException
	 * from the HttpClient request is not caught here; it reaches getAllViewer, whose catch ends
	 * collection for all remaining streamers. A URI error, an HTTP error or an empty body yields a
	 * new, empty TwitchViewer.
	 */
	private TwitchViewer getSingleTwitchviewer(String streamer) throws IOException {
		// Standard methode über ein Filestream
		if (service.getSettings().getSimpleConnection()) {
			Scanner scanner = null;
			try {
				scanner = new Scanner(new URL(String.format(DefaultValue.twitchserviceChatAPI, streamer.toLowerCase())).openStream());
				
				if (scanner.hasNext()) {
		        	return new Gson().fromJson(scanner.nextLine(), TwitchViewer.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (scanner != null)
					scanner.close();
			}
		}
		
		// Zweite methode mit user agent
		try {
			HttpClient client = new HttpClient(new URI(String.format(DefaultValue.twitchserviceChatAPI, streamer.toLowerCase())));
			client.setUserAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1468.0 Safari/537.36");
			client.setCharset("UTF-8");
			client.setReadTimeout(5000); // 5 sec					
			HttpResponse response = client.sendData(HttpClient.HTTP_METHOD.GET);
			
			if(response != null) {	
				if (response.hasError()) {
					System.out.println("Viewer Check Error: " + response.getMessage()
							+ " | URI: " + String.format(DefaultValue.twitchserviceChatAPI, streamer.toLowerCase()));
				} else {
					if (response.getData() != null) {					
						return new Gson().fromJson(response.getData(), TwitchViewer.class);
					}
				}
			}
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return new TwitchViewer();
	}
	
	/**
	 * Reads one character at a time until read returns -1 and joins them into one string. The
	 * reader is left open for the caller to close.
	 */
	private String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		
		return sb.toString();
	}
	
	/**
	 * Flattens the six chatter groups in the order viewers, admins, global mods, moderators,
	 * staff, VIPs, lowercasing each name. A name listed in two groups appears twice.
	 */
	private List<String> getCompleteViewerFromStreamer(TwitchViewer twitchViewer) {
		List<String> viewerList = new ArrayList<String>();

		for (Object name : twitchViewer.getChatters().getViewers()) {
			viewerList.add(name.toString().toLowerCase());
		}
		
		for (Object name : twitchViewer.getChatters().getAdmins()) {
			viewerList.add(name.toString().toLowerCase());
		}
		
		for (Object name : twitchViewer.getChatters().getGlobalMods()) {
			viewerList.add(name.toString().toLowerCase());
		}

		for (Object name : twitchViewer.getChatters().getModerators()) {
			viewerList.add(name.toString().toLowerCase());
		}

		for (Object name : twitchViewer.getChatters().getStaff()) {
			viewerList.add(name.toString().toLowerCase());
		}

		for (Object name : twitchViewer.getChatters().getVips()) {
			viewerList.add(name.toString().toLowerCase());
		}
		
		return viewerList;
	}

}
