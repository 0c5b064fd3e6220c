package com.obretix.streamingdrops.service;

import com.obretix.morelib.core.CoreFunctions;
import com.obretix.streamingdrops.external.morelib.core.ServerSoftware;
import com.obretix.streamingdrops.async.AsyncLiveChecker;
import com.obretix.streamingdrops.async.AsyncTwitchConnection;
import com.obretix.streamingdrops.async.RunBukkitCommand;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.DropsUser;
import com.obretix.streamingdrops.base.MenuItem;
import com.obretix.streamingdrops.base.Metrics;
import com.obretix.streamingdrops.base.MinecraftUser;
import org.jasypt.util.text.StrongTextEncryptor;
import de.themoep.minedown.MineDown;
import com.obretix.streamingdrops.file.LogDrops;
import com.obretix.streamingdrops.file.Messages;
import com.obretix.streamingdrops.file.OfflineDrops;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.file.TwitchChatBot;
import com.obretix.streamingdrops.file.TwitchRewards;
import com.obretix.streamingdrops.file.User;
import com.obretix.streamingdrops.floodgate.FloodgateMenus;
import com.obretix.streamingdrops.placeholderapi.StreamingDropsPlaceholderAPI;
import com.obretix.streamingdrops.twitch.bot.StreamingDropsBot;
import com.obretix.streamingdrops.twitch.bot.UserContainer;
import com.obretix.streamingdrops.twitch.service.TwitchRegisterService;
import com.obretix.streamingdrops.twitch.service.TwitchService;
import com.obretix.streamingdrops.external.morelib.core.updater.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Is part for the main and hold the plugin files
 */
public class Service extends CoreFunctions {

	private JavaPlugin plugin;

	private Settings settings;
	private User user;
	private Messages messages;
	private TwitchService twitchService;
	private TwitchRewards twitchRewards;
	private TwitchChatBot twitchChatBot;
	private LogDrops logDrops;

	// support two lists for uuids and twitchnames
	private HashMap<String, String> offlineSupport;

	private HashMap<String, MinecraftUser> mcTwitchMapper;

	private OfflineDrops offlineDrops;

	private HashMap<String, String> onlineList;

	private AsyncService asyncService;
	private int currentTimer = 0;
	
	private int topDropAmount;
	private HashSet<String> currentLive = new HashSet<>();

	private List<DropsUser> topUserDrops; 
	
	private List<String> streamersLiveMessageSend = new ArrayList<>(); 
	private UpdateManager updateManager; 
		
	private Timer livecheckTimer = new Timer(); 
	private AsyncLiveChecker liveChecker;
	private Timer twitchConnectionTimer = new Timer();
	private Timer executeTimer = new Timer();

	private List<StreamingDropsBot> streamingdropsBotList;
	private List<UserContainer> userContainerList;
	private StrongTextEncryptor textEncryptor; 

	private TwitchRegisterService twitchRegisterService;
	private boolean placeholderAPIEnabled; 
	private FloodgateMenus floodgateMenus;
	
	/**
	 * The encryptor password is the first author in the plugin description. Text encrypted before
	 * only decrypts while that entry stays the same, and an empty author list throws here.
	 */
	public Service(JavaPlugin plugin) {
		super(plugin.getLogger(), plugin.getDescription().getPrefix(), plugin.getName(), ServerSoftware.SPIGOT);
		this.plugin = plugin;
		
		this.updateManager = new UpdateManager(this.plugin.getDescription().getVersion(), "76996");
		this.textEncryptor = new StrongTextEncryptor();
		this.textEncryptor.setPassword(plugin.getDescription().getAuthors().get(0)); 
	}
	
	public List<String> getStreamersLiveMessageSend(){
		return streamersLiveMessageSend; 
	}
	
	public int getCurrentTimer() {
		return currentTimer;
	}

	public LogDrops getLogDrops() {
		return logDrops;
	}

	public StrongTextEncryptor getTextEncryptor() {
		return this.textEncryptor; 
	}
	
	public void setCurrentTimer(int value) {
		currentTimer = value;
	}

	/**
	 * Generate the two support sets from the uuid file
	 */
	public void generateOfflineSet() {
		offlineSupport = new HashMap<String, String>();
		this.mcTwitchMapper = new HashMap<>(); 
		try {
			File file = new File(DefaultValue.userPath);

			if (file.exists()) {
				FileConfiguration yml = this.user.getYml();
				this.offlineSupport.clear();

				for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
					String twitchchannel = this.user.getTwitchchannel(uuid).toLowerCase();
					// only select users with twitch names
					if (!twitchchannel.equals("") && !twitchchannel.equals(" ") && twitchchannel != null) {
						// add uuid and twitch channel name as support
						this.offlineSupport.put(twitchchannel.toLowerCase(), uuid);
						this.mcTwitchMapper.put(this.user.getMinecraftname(uuid).toLowerCase(), 
								new MinecraftUser(
										this.user.getMinecraftname(uuid).toLowerCase(), 
										twitchchannel, 
										uuid) 
								); 
					}

				}
			}
			this.fillTopList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * topDropAmount is only ever raised here, so it keeps the highest count seen since this
	 * Service was created, across reloads.
	 */
	public void fillTopList() {
		try {
			File file = new File(DefaultValue.userPath);

			if (file.exists()) {
				FileConfiguration yml = this.user.getYml();
				this.topUserDrops = new ArrayList<>();

				for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
					String twitchchannel = this.user.getTwitchchannel(uuid).toLowerCase();
					// only select users with twitch names
					if (!twitchchannel.equals("") && !twitchchannel.equals(" ") && twitchchannel != null) {
						this.topUserDrops.add(new DropsUser(uuid, this.user.getMinecraftname(uuid).toLowerCase(),
								twitchchannel, this.user.getDropsAmount(uuid)));
						if (this.topDropAmount < this.user.getDropsAmount(uuid))
							this.topDropAmount = this.user.getDropsAmount(uuid);
					}
				}
				// Descending by drops: 5, 12, 3 becomes 12, 5, 3. Collections.sort is stable, so
				// ties keep file order.
				Collections.sort(this.topUserDrops, new Comparator<DropsUser>() {
					@Override
					public int compare(DropsUser o1, DropsUser o2) {
						return o2.getDropsAmount() - o1.getDropsAmount();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	public boolean pluginReload() {
		return this.pluginReload(false);
	}

	/**
	 * Load or reload the plugin files
	 * 
	 * @return boolean value that indicates the success of the task
	 */
	public boolean pluginReload(boolean skipTimer) {
		try {
			this.topUserDrops = new ArrayList<>();
			this.userContainerList = new ArrayList<>(); 
			
			this.settings = new Settings(DefaultValue.configPath);
			this.user = new User(DefaultValue.userPath);
			this.messages = new Messages(DefaultValue.messagesPath);
			
			this.offlineDrops = new OfflineDrops(DefaultValue.offlinedropsPath);
			
			this.twitchRegisterService = new TwitchRegisterService(this, DefaultValue.botStreamingDropsPath); 
			this.twitchRewards = new TwitchRewards(DefaultValue.rewardsPath);
			this.twitchChatBot = new TwitchChatBot(DefaultValue.chatBotPath);

			this.logDrops = new LogDrops(DefaultValue.logDropsPath);
			this.twitchService = new TwitchService(this);
			this.generateOfflineSet();
			// fill the online list with the players currently online
			this.onlineList = this.generateOnlineList();
			// A delay of 0 runs the connection on the timer thread right away, so the reload
			// returns without waiting for Twitch.
			this.twitchConnectionTimer.schedule(new AsyncTwitchConnection(this), 0L);
			
			if(!skipTimer) {
				// The old service is stopped first so that two AsyncService instances never run
				// side by side.
				if(asyncService != null)
					asyncService.stop();
				asyncService = new AsyncService(this);
				asyncService.start();
				
				this.setCurrentTimer(0);				 
				// The first check runs at once, then every 300000 ms; the checker of the last
				// reload is stopped first.
				if(this.liveChecker != null)
					this.liveChecker.cancel();
				this.liveChecker = new AsyncLiveChecker(this);
				this.livecheckTimer.scheduleAtFixedRate(this.liveChecker, 0L, 300000L); // 5 min 
			}
			
			// Reset so that a menu object is only kept while floodgate is present at this reload.
			this.floodgateMenus = null; 
			if(this.isFloodgateInstalled()) {
				this.floodgateMenus = new FloodgateMenus(this); 
			}
			
			this.enablePlaceholderAPI(); 
			
			return true; 
		} catch (Exception e) {
			this.plugin.getLogger().warning("########################################\nPlugin load error: ");
			this.plugin.getLogger().warning(e.toString());
			return false;
		}
	}

	/**
	 * Get the plugin object
	 * 
	 * @return object with type {@link JavaPlugin}
	 */
	public JavaPlugin getPlugin() {
		return this.plugin;
	}

	public Settings getSettings() {
		return this.settings;
	}

	public User getUser() {
		return this.user;
	}

	public Messages getMessages() {
		return this.messages;
	}

	public TwitchService getTwitchService() {
		return this.twitchService;
	}

	public HashMap<String, String> getOnlineList() {
		return this.onlineList;
	}

	public HashMap<String, String> getOfflineSupport() {
		return this.offlineSupport;
	}
	
	public HashMap<String, MinecraftUser> getMcTwitchMapper(){
		return this.mcTwitchMapper;
	}

	/**
	 * The key is lowercased, but MinecraftUser keeps twitchname as given. generateOfflineSet
	 * lowercases both.
	 */
	public void setOfflineSupport(String twitchname, String uuid) {
		this.offlineSupport.put(twitchname.toLowerCase(), uuid);
		this.mcTwitchMapper.put(
				this.user.getMinecraftname(uuid).toLowerCase(), 
				new MinecraftUser(this.user.getMinecraftname(uuid).toLowerCase(), twitchname, uuid)
				); 
	}

	public OfflineDrops getOfflineDrops() {
		return this.offlineDrops;
	}

	public TwitchRewards getTwitchRewards() {
		return this.twitchRewards;
	}

	public TwitchChatBot getTwitchChatBot() {
		return this.twitchChatBot;
	}

	/**
	 * Generate a list from all online players to filter the offline drops player
	 * 
	 * @return map with uuid and name of all online players
	 */
	private HashMap<String, String> generateOnlineList() {
		HashMap<String, String> temp = new HashMap<>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			temp.put(p.getUniqueId().toString(), p.getName());
		}
		return temp;
	}

	/**
	 * Get a list with all streamers that are online on twitch and on Minecraft
	 * 
	 * @return the List with currently online streamers
	 */
	public List<String> getOnlineStreamers() {
		List<String> streamers = new ArrayList<>();
		for (String s : this.getStreamerList()) {
			// check if the streamer is online on twitch and inside the minecraft server
			if (this.twitchService.isOnline(s) && DropService.IsPlayerOnline(this, s, s)) {
				streamers.add(s);
			}
		}
		return streamers;
	}

	/**
	 * Get the amount from all drops of the registered players
	 * 
	 * @return the amount value as int
	 */
	public int getTotalSendDrops() {
		int drops = 0;
		// go through the player set to get all drops from all players
		for (Map.Entry<String, String> entry : this.offlineSupport.entrySet()) {
			drops += this.user.getDropsAmount(entry.getValue());
		}
		return drops;
	}

	/**
	 * Check if the twitch name does not already exist
	 * 
	 * @param uuid              uuid of the player that want to set a twitch channel name
	 * @param destinationName   destination name to verifiy
	 * @return status value as boolean of valid/invalid
	 */
	public boolean isTwitchNameValid(String uuid, String destinationName) {
		// check if the name is invalid because of the black listed name
		if (!this.getSettings().getTwitchBlacklist().stream().anyMatch(destinationName::equalsIgnoreCase)) {
			// check if already exists inside our offline map
			if (this.offlineSupport.containsKey(destinationName.toLowerCase())) {
				// true if player uuid to register equals, otherwise false
				return this.offlineSupport.get(destinationName.toLowerCase()).equalsIgnoreCase(uuid);
			}
			return true;
		}

		return false;
	}

	/**
	 * Generate a message component with customize click event
	 * 
	 * @param context    the message context as string
	 * @param hover      the hover context as string
	 * @param url        the url as string
	 * @return Payload with the {@link TextComponent}
	 */
	public TextComponent generateTextComponentWithURL(String context, String hover, String url) {
		// The name placeholder gets the Minecraft name, or the lowercased context when the channel
		// is not registered.
		TextComponent tc = new TextComponent(this.settings.getOnlineFormat().replace(DefaultValue.placeholderStreamer, context)
				.replace(DefaultValue.placeholderStreamerAsName, this.getPlayerName(context.toLowerCase())));
		// generate hover event
		if (hover != null && !hover.isEmpty())
			tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hover).create()));
		// generate url click event
		if (url != null && !url.isEmpty())
			tc.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
		return tc;
	}

	/**
	 * Generate a zip file to send the report protocol
	 * 
	 * @param source List with all paths for import
	 * @param zipFile path for generate the zip file in
	 * @return the status of the operation as boolean
	 */
	public boolean generateReportFile(String[] source, String zipFile) {
		// Entries are named by file name only. Two sources with the same name make ZipOutputStream
		// throw a ZipException, which is an IOException, so the method returns false.
		// FileOutputStream overwrites an existing zip file.
		try {
			File zip = new File(zipFile);
			if (!zip.exists()) {
				zip.delete();
			}

			// read returns -1 at the end of the file, which ends the loop.
			byte[] buffer = new byte[1024];
			try (FileOutputStream fos = new FileOutputStream(zipFile);
					ZipOutputStream zos = new ZipOutputStream(fos)) {
				// go through every file
				for (int i = 0; i < source.length; i++) {
					File srcFile = new File(source[i]);
					// get input
					try (FileInputStream fis = new FileInputStream(srcFile)) {
						// make the entry
						zos.putNextEntry(new ZipEntry(srcFile.getName()));
						int length;
						// read set andput it in the buffer
						while ((length = fis.read(buffer)) > 0) {
							// write to the output
							zos.write(buffer, 0, length);
						}
						// close connections
						zos.closeEntry();
					}
				}
			}
			return true;
		} catch (IOException e) {
			this.debugMessage("Error creating zip file: " + e);
			return false;
		}
	}

	public int getTopDropAmount() {
		return this.topDropAmount;
	}

	public HashSet<String> getCurrentLive(){
		return currentLive; 
	}
	
	public List<DropsUser> getDropUsers() {
		return topUserDrops;
	}
	
	/**
	 * The flag is reset and registration repeated on every reload.
	 */
	public void enablePlaceholderAPI() {
		this.placeholderAPIEnabled = false; 
		if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
			 new StreamingDropsPlaceholderAPI(this).register();
			 this.placeholderAPIEnabled = true;
		}
	}

	public void sendBroadcastMessage(String message) {
		Bukkit.spigot()
				.broadcast(MineDown.parse(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message)));
	}
	
	public void executeCommand(String command, String streamer) {
		Bukkit.getScheduler().runTask(this.plugin, new RunBukkitCommand(this, command, streamer));
	}

	/**
	 * Falls back to the Twitch name itself when no Minecraft account is registered for it. runTask
	 * moves the command onto the main server thread, since callers may be on timer threads.
	 */
	public void executeCommand(String command, String streamer, String twitchName) {		
		// verify that the twitch name exists with a minecraft account 
		// takes the twitch name as mc if no mc account found
		String playerName = this.getPlayerName(twitchName);
		this.debugMessage("Service execute command - twitch (" + twitchName + "): " + command); 
		Bukkit.getScheduler().runTask(this.plugin, new RunBukkitCommand(this, command, streamer, playerName));
	}

	/**
	 * The sender needs either permission. The console output depends only on the console flag, and
	 * sendInfo only controls the sender's no-update message.
	 */
	public void sendUpdateMessage(CommandSender sender, boolean console, boolean sendInfo) {
		if(sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminCheckUpdate)) {
			if(this.updateManager.getUpdate().isHasUpdate()) { 
				sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, String.format(DefaultValue.textUpdateMessage, this.updateManager.getUpdate().getNewVersion(), this.updateManager.getUpdate().getOldVersion())));
			} else {
				if(sendInfo) { 
					sender.sendMessage(String.format(DefaultValue.textNoUpdateMessage, this.updateManager.getUpdate().getOldVersion()));
				}
			}
		}
		
		if(console) {
			if(this.updateManager.getUpdate().isHasUpdate()) {
				this.plugin.getLogger().warning(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, String.format(DefaultValue.textUpdateMessage, this.updateManager.getUpdate().getNewVersion(), this.updateManager.getUpdate().getOldVersion())));
			} else {
				this.plugin.getLogger().info((String.format(DefaultValue.textNoUpdateMessage, this.updateManager.getUpdate().getOldVersion())));
			}
		}
	}
	
	public void sendTwitchLinkMessage(Player player) {
		// Shown only if the message is set, the player is not linked, has zero drops, and their
		// channel equals their Minecraft name ignoring case.
		if(!this.messages.getTwitchLink().isEmpty() && 
				!this.user.getTwitchLinked(player.getUniqueId().toString()) && 
				this.user.getDropsAmount(player.getUniqueId().toString()) == 0 &&
				this.user.getTwitchchannel(player.getUniqueId().toString()).equalsIgnoreCase(this.user.getMinecraftname(player.getUniqueId().toString()))
				) {
			this.sendMineDownMessage(player, this.messages.getTwitchLink()); 
		}
	}
	
	public void sendMineDownMessage(CommandSender sender, String message) {
		// On versions matching "1.8", colour codes are translated but MineDown markup is sent as
		// plain text.
		if(Bukkit.getBukkitVersion().contains("1.8")) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message));
		}else {
			sender.spigot().sendMessage(MineDown.parse(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message)));
		}
	}
	
	/**
	 * Streamers with the global tag are always kept. Others stay only if they have registered a
	 * channel and their Minecraft name is online now.
	 */
	public List<String> getStreamerList() {
		List<String> streamers = this.settings.getStreamers();
		ArrayList<String> namesToRemove = new ArrayList<>(); 
		
		// verify no more streamer that includes to use the system 
		for(String s : streamers) {
			if(!this.settings.getStreamerGlobalTag(s.toLowerCase())) {
				// is it registered ?
				if(this.getOfflineSupport().containsKey(s.toLowerCase())) {
					Player p = Bukkit.getPlayer(this.getUser().getMinecraftname(this.offlineSupport.get(s.toLowerCase())));
					if(p == null) {
						// player no longer online 
						// add to delete list to remove 
						namesToRemove.add(s);
					}
				}else { 
					// not in list remove 
					namesToRemove.add(s);
				}
			}
		}

		// remove all names 
		streamers.removeAll(namesToRemove); 
		
		return streamers;
	}
	
	/**
	 * Matches the broadcaster ignoring case. Returns null when no list is set or no bot matches.
	 */
	public StreamingDropsBot getStreamingDropsBot(String channel) {
		if(this.streamingdropsBotList != null) {
			for(StreamingDropsBot bot : this.streamingdropsBotList) {
				if(bot.getBroadcaster().equalsIgnoreCase(channel)) {
					return bot; 
				}
			}
		}
		
		return null; 
	}
	
	public List<StreamingDropsBot> getStreamingdropsBotList() {
		return this.streamingdropsBotList;
	}
	
	public void setStreamingdropsBotList(List<StreamingDropsBot> list) {
		this.streamingdropsBotList = list; 
	}
	
	/**
	 * Create a text component for the spigot server to send it to the player 
	 * 
	 * @param context			the message text as string or null if not used
	 * @param executeCommand	the command to execute or null if not used
	 * @param fillCommand		the command to suggest or null if not used
	 * @param hover				the hover text as string or null if not used
	 * @param url				the url text as string or null if not used
	 * @return	{@link TextComponent} with the message
	 */
	public TextComponent generateTextComponent(String context, String executeCommand, String fillCommand, String hover, String url) {
	    TextComponent tc = new TextComponent(); 
	    if(context != null) 
	    	tc.setText(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, context));        
	    // generate hover event
	    if(hover != null)
	    	tc.setHoverEvent( new HoverEvent( HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, hover) ).create() ) );
	    // generate url click event
	    if(url != null)
	    	tc.setClickEvent( new ClickEvent( ClickEvent.Action.OPEN_URL, url ) );
	    if(executeCommand != null) 	
	    	tc.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/" + executeCommand ) );
	    if(fillCommand != null)
	    	tc.setClickEvent( new ClickEvent( ClickEvent.Action.SUGGEST_COMMAND, fillCommand ) );
	    
	    return tc; 
	}
	
	/**
	 * Builds one chat line of context, dot filler, item1, " | ", item2. The filler pads to
	 * textLength, with 3 counted for the separator. Example: textLength 40, context 10, labels 5
	 * and 6 gives length 16; the loop runs 0..16, so 17 ". " pairs (34 chars) are added. A
	 * negative length or textLength <= 0 adds no dots. Lengths are taken from the raw strings,
	 * before colour codes are translated.
	 */
	public void sendTextComponentMenuItem(Player p, String context, int textLength, MenuItem item1, MenuItem item2) {
		if(!p.isOnline()) {
			return; 
		}
		
		TextComponent tc0 = this.generateTextComponent(context, null, null, context, null);

		TextComponent tc1 = this.generateTextComponent(item1.getLabel(), item1.getExecuteCommand(), null, item1.getHoverText(), null);
	    TextComponent tc2 = this.generateTextComponent(" | ", null, null, null, null);
	    TextComponent tc3 = this.generateTextComponent(item2.getLabel(), item2.getExecuteCommand(), null, item2.getHoverText(), null);
	    
	    // adjust the position to generate a menu from the edit player
	    int length = textLength - (context.length() + item1.getLabel().length() + item2.getLabel().length()+3);
	    	    
	    String fillerText = ""; 
	    if(textLength > 0)
		    for(int i=0; i <= length; i++)
		    	fillerText += ". ";
	    
	    // The empty strings are non-null, so all three click events are set and the empty
	    // SUGGEST_COMMAND, set last, is the one that stays.
	    TextComponent filler = this.generateTextComponent(fillerText, "", "", context, "");
	    
	    p.spigot().sendMessage(tc0, filler, tc1,tc2,tc3);
	}
	
	/**
	 * Get the content from a URL address 
	 * 
	 * @param url		the url address to connect
	 * @return	content as string or empty string if nothing to transfer
	 */
	public String getContentFromURL(String url) {
		// The simple path returns only the first line and sets no timeout here. An empty body
		// makes nextLine throw, so "" is returned. The HttpClient path returns the whole body and
		// waits at most 10 seconds. Both block the calling thread.
		String content = ""; 
		java.util.Scanner scanner = null; 
		try { 
			if(this.getSettings().getSimpleConnection()) {
				scanner = new Scanner(new URL(url).openStream());
				return scanner.nextLine(); 
			}else {
				HttpClient client = HttpClient.newHttpClient();
				
				HttpRequest request = HttpRequest.newBuilder()
				      .uri(URI.create(url))
				      .GET()
				      .timeout(Duration.of(10, ChronoUnit.SECONDS))
				      .headers("Content-Type", "text/plain;charset=UTF-8")
				      .build();
				
				HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
		
				content = response.body(); 
			}
		}catch(Exception e) {
			e.printStackTrace(); 
		}finally {
			if(scanner != null) 
				scanner.close(); 
		}
		
		return content; 
	}
	
	/**
	 * Verify that the twitch name exists with a minecraft account 
	 * 
	 * @param twitchName	the twitch name as string
	 * @return the minecraft name as string
	 */
	public String getPlayerName(String twitchName) {
		// Returns the input with its case unchanged when the channel is not registered.
		String playerName = twitchName;
		if(this.getOfflineSupport().containsKey(twitchName.toLowerCase())) {
			// get the minecraft name as uuid 
			playerName = this.getUser().getMinecraftname(this.getOfflineSupport().get(twitchName.toLowerCase()));
		}
		
		return playerName; 
	}
	
	public List<UserContainer> getUserContainerList(){
		return this.userContainerList;
	}
	
	public void setUserContainerList(List<UserContainer> userContainerList) {
		this.userContainerList = userContainerList; 
	}
	
	public TwitchRegisterService getTwitchRegisterService() {
		return this.twitchRegisterService; 
	}

	public void debugMessage(String message) {
		if(this.settings.getLogDrops()) {
			plugin.getLogger().info("StreamingDrops (Debug): " + message);
		}		
	}
	
	/**
	 * Each callable is evaluated again whenever the charts are sent, so the values follow reloads.
	 */
	public void useMetricsAsService() {
		try {
			Metrics metrics = new Metrics(this.plugin, 6648);
	        metrics.addCustomChart(new Metrics.SingleLineChart("streamers", new Callable<Integer>() {
	            @Override
	            public Integer call() throws Exception {
	                return getSettings().getStreamers().size();
	            }
	        }));
	        metrics.addCustomChart(new Metrics.SingleLineChart("current_streamer_live", new Callable<Integer>() {
	            @Override
	            public Integer call() throws Exception {
	                return getOnlineStreamers().size();
	            }
	        }));
	        metrics.addCustomChart(new Metrics.SimplePie("discord_announcement", new Callable<String>() {
	            @Override
	            public String call() throws Exception {
	                // "Yes" only when sending is enabled and the webhook is neither empty nor the
	                // default value.
	                return getSettings().getSendDiscordMessage() && !getSettings().getWebhookUrl().isEmpty() && !getSettings().getWebhookUrl().equals(DefaultValue.settingsWebhookUrlValue) ? "Yes" : "No";
	            }
	        }));
		}catch(Exception e) {
			e.printStackTrace(); 
		}
	}
	
	public boolean isPlaceholderAPIEnabled() {
		return this.placeholderAPIEnabled;
	}
	
	/**
	 * Only players whose channel is a configured streamer, ignoring case, send to Twitch. Colours
	 * are translated and then stripped before placeholders are filled, and the console dispatches
	 * the command.
	 */
	public boolean isTwitchSendTextCommand(Player player, String message) {
		String streamer = this.user.getTwitchchannel(player.getUniqueId().toString()); 
		if( this.settings.getStreamers().stream().anyMatch(streamer::equalsIgnoreCase)) {
			String twitchMessage = PlaceholderAPI.setPlaceholders(player, ChatColor.stripColor(ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, message))); 
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "sendtwitch " + streamer + " " + twitchMessage);
			return true; 
		}
		
		return false; 
	}

	public Timer getExecuteTimer() {
		if(this.executeTimer == null) {
			this.executeTimer = new Timer(); 
		}
		return this.executeTimer;
	}
	
	public boolean isFloodgateInstalled() {
		return Bukkit.getPluginManager().getPlugin("floodgate") != null; 
	}

	/**
	 * Relies on floodgateMenus having been built by pluginReload.
	 */
	public boolean showFloodgateMenu(Player player) {
		if(this.isFloodgateInstalled()) {
			return this.floodgateMenus.showStreamerMenu(player);
		}
		
		return false; 
	}
	
}
