/*
 * Holds the plugin's loaded state: the config, user, message, offline-drop and log files, maps
 * from Twitch channel to player UUID and from lowercase Minecraft name to linked user, a top-drops
 * list, a snapshot of online players and the background timers. pluginReload builds all of it in
 * order: files first, then the maps read from the user file, then the Twitch service, then the
 * live-check timer and, unless skipped, the async service. Other classes reach this state through
 * the getters, which hand out the fields themselves, so changes made by callers show here.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.DropsUser;
import com.obretix.streamingdrops.base.MinecraftUser;
import com.obretix.streamingdrops.file.LogDrops;
import com.obretix.streamingdrops.file.Messages;
import com.obretix.streamingdrops.file.OfflineDrops;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.file.User;
import com.obretix.streamingdrops.placeholderapi.PlaceholderAPI;
import com.obretix.streamingdrops.twitch.TwitchService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Service {

	private JavaPlugin plugin;
	private UpdateChecker updateChecker;
	private Settings settings;
	private User user;
	private Messages messages;
	private TwitchService twitchService;
	private LogDrops logDrops;
	/**
	 * Lowercase Twitch channel to player UUID, read from the user file, plus entries added through
	 * setOfflineSupport.
	 */
	private HashMap<String, String> offlineSupport;
	/**
	 * Lowercase Minecraft name to the linked user, filled alongside offlineSupport.
	 */
	private HashMap<String, MinecraftUser> mcTwitchMapper;
	private OfflineDrops offlineDrops;
	/**
	 * UUID string to player name, captured only when pluginReload runs.
	 */
	private HashMap<String, String> onlineList;
	private AsyncService asyncService;
	/**
	 * Reset to 0 whenever the async service is restarted; other classes read and change it through
	 * the getter and setter.
	 */
	private int currentTimer = 0;
	private Timer dropsGiveTimer;
	/**
	 * Highest drop count seen; fillTopList only raises it and pluginReload does not reset it, so
	 * only setTopDropAmount can lower it.
	 */
	private int topDropAmount;
	private HashSet<String> currentLive;
	private List<DropsUser> topUserDrops;

	/**
	 * Runs a full reload, so the timers and async service start as soon as the object exists.
	 */
	public Service(JavaPlugin plugin) {
		this.plugin = plugin;
		pluginReload();
	}

	public int getCurrentTimer() {
		return this.currentTimer;
	}

	public LogDrops getLogDrops() {
		return logDrops;
	}

	public void setCurrentTimer(int value) {
		this.currentTimer = value;
	}

	public Timer getDropsGiveTimer() {
		return this.dropsGiveTimer;
	}

	/**
	 * Both maps are replaced with empty ones first, so entries from a previous load are dropped;
	 * if the user file is missing they stay empty, but the top list is still refreshed.
	 */
	private void generateOfflineSet() {
		offlineSupport = new HashMap<String, String>();
		mcTwitchMapper = new HashMap<String, MinecraftUser>();
		try {
			File file = new File(DefaultValue.userPath);
			if (file.exists()) {
				FileConfiguration yml = user.getYml();
				offlineSupport.clear();
				// Each key under the user section is taken as a player UUID.
				for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
					String twitchchannel = user.getTwitchchannel(uuid).toLowerCase();
					// Channels that are empty or a single space are skipped; if two UUIDs share a
					// channel or a name, the later one wins.
					if (!twitchchannel.equals("") && !twitchchannel.equals(" ") && twitchchannel != null) {
						offlineSupport.put(twitchchannel, uuid);
						mcTwitchMapper.put(user.getMinecraftname(uuid).toLowerCase(), new MinecraftUser(user.getMinecraftname(uuid), twitchchannel, uuid));
					}
				}
			}
			this.fillTopList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is only rebuilt when the user file exists; otherwise the previous list is kept.
	 */
	public void fillTopList() {
		try {
			File file = new File(DefaultValue.userPath);
			if (file.exists()) {
				FileConfiguration yml = user.getYml();
				this.topUserDrops = new ArrayList<DropsUser>();
				for (String uuid : yml.getConfigurationSection(DefaultValue.userDefault).getKeys(false)) {
					String twitchchannel = user.getTwitchchannel(uuid).toLowerCase();
					if (!twitchchannel.equals("") && !twitchchannel.equals(" ") && twitchchannel != null) {
						topUserDrops.add(new DropsUser(uuid, user.getMinecraftname(uuid).toLowerCase(), twitchchannel, user.getDropsAmount(uuid)));
						if (topDropAmount < user.getDropsAmount(uuid)) {
							topDropAmount = user.getDropsAmount(uuid);
						}
					}
				}
				Collections.sort(topUserDrops, new Comparator<DropsUser>() {
					@Override
					public int compare(DropsUser o1, DropsUser o2) {
						// Sorts by drop count, highest first: for counts 3 and 7, compare(3, 7)
						// returns 4, so 7 comes before 3.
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
	 * The user file must be loaded before generateOfflineSet, which reads it. Any exception is
	 * logged and false is returned, leaving the fields that were already replaced in place. With
	 * skipTimer true the existing async service and timer value are kept, but the live checker is
	 * still rescheduled.
	 */
	public boolean pluginReload(boolean skipTimer) {
		try {
			this.topUserDrops = new ArrayList<DropsUser>();
			settings = new Settings(DefaultValue.configPath);
			user = new User(DefaultValue.userPath);
			messages = new Messages(DefaultValue.messagesPath);
			offlineDrops = new OfflineDrops(DefaultValue.offlinedropsPath);
			this.generateOfflineSet();
			onlineList = this.generateOnlineList();
			twitchService = new TwitchService(this);
			logDrops = new LogDrops(DefaultValue.logDropsPath);
			// Cancels the earlier live-check timer, so a reload does not leave it running.
			if (dropsGiveTimer != null) {
				dropsGiveTimer.cancel();
			}
			dropsGiveTimer = new Timer();
			// checkPluginVersion below contacts the update service on the calling thread, so the
			// reload waits for that request.
			updateChecker = new UpdateChecker(plugin, 76996);
			currentLive = new HashSet<String>();
			this.enablePlaceholderAPI();
			if (!skipTimer) {
				if (this.asyncService != null) {
					this.asyncService.stop();
				}
				this.asyncService = new AsyncService(this);
				this.asyncService.start();
				this.setCurrentTimer(0);
			}
			// The first check runs at once, then every 300000 ms, which is five minutes.
			this.dropsGiveTimer.scheduleAtFixedRate(new AsyncLiveChecker(this), 0, 300000);
			this.checkPluginVersion();
			return true;
		} catch (Exception e) {
			plugin.getLogger().warning(e.toString());
			return false;
		}
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	public Settings getSettings() {
		return settings;
	}

	public User getUser() {
		return user;
	}

	public Messages getMessages() {
		return messages;
	}

	public TwitchService getTwitchService() {
		return twitchService;
	}

	public HashMap<String, String> getOnlineList() {
		return onlineList;
	}

	public HashMap<String, String> getOfflineSupport() {
		return offlineSupport;
	}

	public HashMap<String, MinecraftUser> getMcTwitchMapper() {
		return mcTwitchMapper;
	}

	/**
	 * The channel is stored exactly as given, not lowercased, and replaces any existing entry for
	 * it.
	 */
	public void setOfflineSupport(String twitchname, String uuid) {
		offlineSupport.put(twitchname, uuid);
		mcTwitchMapper.put(user.getMinecraftname(uuid).toLowerCase(), new MinecraftUser(user.getMinecraftname(uuid), twitchname, uuid));
	}

	public OfflineDrops getOfflineDrops() {
		return this.offlineDrops;
	}

	private HashMap<String, String> generateOnlineList() {
		HashMap<String, String> temp = new HashMap<String, String>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			temp.put(p.getUniqueId().toString(), p.getName());
		}
		return temp;
	}

	public List<String> getOnlineStreamers() {
		List<String> streamers = new ArrayList<String>();
		for (String s : this.getSettings().getStreamers()) {
			// A configured name is kept only if the Twitch service reports it live and DropService
			// accepts it as an online player, with the same name passed for both arguments.
			if (this.twitchService.isOnline(s) && DropService.IsPlayerOnline(this, s, s)) {
				streamers.add(s);
			}
		}
		return streamers;
	}
	
	/**
	 * Adds up the drop counts of every UUID linked in offlineSupport; a UUID linked under two
	 * channels is counted twice.
	 */
	public int getTotalSendDrops() {
		int drops = 0;
		for(Map.Entry<String, String> entry : this.offlineSupport.entrySet()) {
			drops += this.user.getDropsAmount(entry.getValue());
		}
		return drops;
	}

	/**
	 * Blacklisted names are rejected ignoring case; any other name is accepted if no one has
	 * claimed it or if the same UUID holds it. The claim lookup matches the name exactly as given.
	 */
	public boolean isTwitchNameValid(String uuid, String destinationName) {
		if (!this.getSettings().getTwitchBlacklist().stream().anyMatch(destinationName::equalsIgnoreCase)) {
			if (this.offlineSupport.containsKey(destinationName)) {
				return Objects.equals(this.offlineSupport.get(destinationName), uuid);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * The text is the configured online format with the streamer placeholder replaced by context;
	 * hover and click actions are added only for non-empty values.
	 */
	public TextComponent generateTextComponentWithURL(String context, String hover, String url) {
		TextComponent tc = new TextComponent();
		tc.setText(this.settings.getOnlineFormat().replace(DefaultValue.placeholderStreamer, context));
		if (hover != null && !hover.isEmpty()) tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hover).create()));
		if (url != null && !url.isEmpty()) tc.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
		return tc;
	}

	public List<String> getOnlinePlayerAsList() {
		List<String> list = new ArrayList<String>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			list.add(p.getName());
		}
		return list;
	}

	public void checkPluginVersion() {
		if (this.updateChecker.isNewVersion(plugin.getDescription().getVersion())) {
			plugin.getLogger().warning("There is a new update for StreamingDrops available.");
		}
	}

	public void checkPluginVersion(CommandSender sender) {
		if (this.updateChecker.isNewVersion(plugin.getDescription().getVersion())) {
			sender.sendMessage("There is a new update for StreamingDrops available.");
		} else {
			sender.sendMessage("There is not a new update for StreamingDrops available.");
		}
	}

	/**
	 * Each source file becomes a flat entry named only by its file name, so two sources with the
	 * same name cause a duplicate-entry ZipException, and a missing source throws
	 * FileNotFoundException; both end in false.
	 */
	public boolean generateReportFile(String[] source, String zipFile) {
		try {
			File zip = new File(zipFile);
			if (!zip.exists()) {
				zip.delete();
			}
			byte[] buffer = new byte[1024];
			try (FileOutputStream fos = new FileOutputStream(zipFile);
					ZipOutputStream zos = new ZipOutputStream(fos)) {
				for (int i = 0; i < source.length; i++) {
					File srcFile = new File(source[i]);
					try (FileInputStream fis = new FileInputStream(srcFile)) {
						zos.putNextEntry(new ZipEntry(srcFile.getName()));
						int length;
						// read returns -1 at end of file, so each pass copies at most the
						// 1024-byte buffer.
						while ((length = fis.read(buffer)) > 0) {
							zos.write(buffer, 0, length);
						}
						zos.closeEntry();
					}
				}
			}
			// The info file is removed only after the archive was written; on failure it is kept.
			File info = new File(DefaultValue.infoPath);

			if (info.exists()) {
				info.delete();
			}

			return true;
		} catch (IOException e) {
			System.out.println("Error creating zip file: " + e);
			return false;
		}
	}

	public boolean isTopPlayer(String uuid) {
		// Ties count as top, and while topDropAmount is 0 every player qualifies.
		return this.user.getDropsAmount(uuid) >= this.topDropAmount;
	}

	public int getTopDropAmount() {
		return this.topDropAmount;
	}

	public void setTopDropAmount(int newAmount) {
		this.topDropAmount = newAmount;
	}

	public HashSet<String> getCurrentLive() {
		return this.currentLive;
	}

	public List<DropsUser> getDropUsers() {
		return topUserDrops;
	}

	public void enablePlaceholderAPI() {
		// Registration happens on every reload whenever the PlaceholderAPI plugin is present.
		if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
			new PlaceholderAPI(this).register();
		}
	}

}
