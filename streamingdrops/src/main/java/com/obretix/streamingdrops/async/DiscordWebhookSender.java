/*
 * Posts a Discord webhook message announcing that a Twitch streamer is live. The post happens only
 * when Discord sending is enabled in settings and a webhook URL other than the default is set.
 * run() fetches the streamer's avatar, stream title and game as plain text from an external web
 * service, fills the configured title, description and extra-text templates with them, and sends
 * one embed. The webhook username decides whether a footer is added. A network failure is printed
 * and either ends the send (avatar) or leaves that value empty (title, game).
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.discord.DiscordWebhook;
import com.obretix.streamingdrops.service.Service;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.TimerTask;

public class DiscordWebhookSender extends TimerTask {
	private Service service;
	private String nameTwitch;
	
	public DiscordWebhookSender(Service service, String nameTwitch){
		this.service = service;
		this.nameTwitch = nameTwitch;
	}
	
	@Override
	public void run() {
		if(!service.getSettings().getSendDiscordMessage()) return;
		
		// An empty URL, or one equal to the settings default, is skipped, so the network calls
		// below happen only with a configured URL.
		if(!service.getSettings().getWebhookUrl().isEmpty() && !service.getSettings().getWebhookUrl().equals(DefaultValue.settingsWebhookUrlValue)) {
			generateAndSendMessage();
		} 
	}
	
	/**
	 * Reads the whole response as whitespace-separated tokens and rejoins them with single spaces.
	 * Line breaks and runs of spaces therefore collapse, and the result ends with one trailing
	 * space; for example, "Playing  now" becomes "Playing now ". On an IOException the empty
	 * string is returned.
	 */
	private String getStreamTitle() {
		Scanner scanner = null;
		String str = "";
		
        try {
        	scanner = new Scanner(new URL("https://decapi.me/twitch/status/" + nameTwitch).openStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(scanner == null) return str;
        while(scanner.hasNext()) str += scanner.next() + " ";
        scanner.close();
		
		return str;
	}
	
	/**
	 * Uses the same token rejoining as getStreamTitle, here for the game name, and returns an
	 * empty string on failure.
	 */
	private String getStreamGame() {
		Scanner scanner = null;
		String str = "";
		
        try {
        	scanner = new Scanner(new URL("https://decapi.me/twitch/game/" + nameTwitch).openStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(scanner == null) return str;
        while(scanner.hasNext()) str += scanner.next() + " ";
        scanner.close();
		
		return str;
	}
	
	private void generateAndSendMessage() {
		Scanner scanner = null;
        try {
        	scanner = new Scanner(new URL("https://decapi.me/twitch/avatar/" + nameTwitch).openStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
        // A failed avatar request drops the whole message, whereas a failed title or game lookup
        // only leaves that placeholder empty.
        if(scanner == null) return;
        
        // separate url
        String thumbnailUrl = scanner.next();
        scanner.close();
        
        String TwitchTitle = getStreamTitle();
        String TwitchGame = getStreamGame();
        
		DiscordWebhook webhook = new DiscordWebhook(service.getSettings().getWebhookUrl());
		
		if(!service.getMessages().getDiscordContentMessage().isEmpty()) 
			webhook.setContent(service.getMessages().getDiscordContentMessage());
		
		webhook.setUsername(service.getSettings().getDiscordUsername());
        webhook.setAvatarUrl(DefaultValue.globalDiscordAvatar);
        
        // Looked up once here and substituted into every template through the streamer-as-name
        // placeholder.
        String streamerPlayerName = service.getPlayerName(nameTwitch);
        
        // Both branches build the same embed; the footer is added only when the configured
        // username differs from the default value.
        if(service.getSettings().getDiscordUsername().equals(DefaultValue.messageDiscordUsernameValue)) {
			webhook.addEmbed(new DiscordWebhook.EmbedObject()
				.setTitle(service.getMessages().getDiscordTitle()
						.replace(DefaultValue.placeholderStreamer, nameTwitch)
						.replace(DefaultValue.placeholderTwitchTitle, TwitchTitle)
						.replace(DefaultValue.placeholderTwitchGame, TwitchGame)
						.replace(DefaultValue.placeholderStreamerAsName, streamerPlayerName))
				.setImage(String.format("https://static-cdn.jtvnw.net/previews-ttv/live_user_%1s-1920x1080.jpg", nameTwitch))
		        .setThumbnail(thumbnailUrl)
		        .addField(service.getMessages().getDiscordDescription()
		        		.replace(DefaultValue.placeholderStreamer, nameTwitch)
		        		.replace(DefaultValue.placeholderTwitchTitle, TwitchTitle)
		        		.replace(DefaultValue.placeholderTwitchGame, TwitchGame)
		        		.replace(DefaultValue.placeholderStreamerAsName, streamerPlayerName),
		        		service.getMessages().getDiscordAdditionalText()
		        		.replace(DefaultValue.placeholderStreamer, nameTwitch)
		        		.replace(DefaultValue.placeholderTwitchTitle, TwitchTitle)
		        		.replace(DefaultValue.placeholderTwitchGame, TwitchGame)
		        		.replace(DefaultValue.placeholderStreamerAsName, streamerPlayerName), true)
		        .addField("____________________", "https://twitch.tv/" + nameTwitch , false)
		        .setUrl("https://twitch.tv/" + nameTwitch));
        }else {
        	webhook.addEmbed(new DiscordWebhook.EmbedObject()
	        	.setTitle(service.getMessages().getDiscordTitle()
	        			.replace(DefaultValue.placeholderStreamer, nameTwitch)
	        			.replace(DefaultValue.placeholderTwitchTitle, TwitchTitle)
	        			.replace(DefaultValue.placeholderTwitchGame, TwitchGame)
	        			.replace(DefaultValue.placeholderStreamerAsName, streamerPlayerName))
	        	.setImage(String.format("https://static-cdn.jtvnw.net/previews-ttv/live_user_%1s-1920x1080.jpg", nameTwitch))
	        	.setThumbnail(thumbnailUrl)
	        	.addField(service.getMessages().getDiscordDescription()
	        			.replace(DefaultValue.placeholderStreamer, nameTwitch)
	        			.replace(DefaultValue.placeholderTwitchTitle, TwitchTitle)
	        			.replace(DefaultValue.placeholderTwitchGame, TwitchGame)
	        			.replace(DefaultValue.placeholderStreamerAsName, streamerPlayerName),
	        		service.getMessages().getDiscordAdditionalText()
	        			.replace(DefaultValue.placeholderStreamer, nameTwitch)
	        			.replace(DefaultValue.placeholderTwitchTitle, TwitchTitle)
	        			.replace(DefaultValue.placeholderTwitchGame, TwitchGame)
	        			.replace(DefaultValue.placeholderStreamerAsName, streamerPlayerName), true)
	        	.addField("____________________", "https://twitch.tv/" + nameTwitch , false)
	        	.setUrl("https://twitch.tv/" + nameTwitch)
	        	.setFooter("Powered by " + DefaultValue.messageDiscordUsernameValue, DefaultValue.globalDiscordAvatar));
        }
        
        // A failed post is only printed, and the task does not retry it.
        try {
        	webhook.execute();
        } catch (IOException e) {
			e.printStackTrace();
		}
	}
}
