/*
 * Wraps one YAML configuration file: construction loads it, makes the parent directory and
 * reloads, which lets the subclass fill defaults and then queues a save. Each save hands the
 * current configuration to an AsyncSaveFile task on this instance's Timer thread.
 */
package com.obretix.streamingdrops.base;

import com.obretix.streamingdrops.async.AsyncSaveFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class Yaml {

	// Attributes
	protected FileConfiguration yml;
	protected String path;
	private Timer timer;

	// Constructor
	public Yaml(String path) {
		this.path = path;
		this.timer = new Timer();
		this.yml = YamlConfiguration.loadConfiguration(new File(path));

		createDirectory(path);
		
		// Runs fillDefaultConfig before any subclass constructor body, so subclass fields are
		// still unset there.
		reload();
	}

	// abstract methods
	public abstract void fillDefaultConfig();

	// private methods
	private void createDirectory(String fullPath) {
		String pathNew = new File(fullPath).getParent() + "/";

		File dir = new File(pathNew);
		dir.mkdirs();
	}

	// access methodes
	public void reload() {
		this.yml = YamlConfiguration.loadConfiguration(new File(path));
		createDefault();
	}

	public boolean save() {
		try {
			// A delay of 0 runs the task as soon as the timer thread is free, so true only means
			// it was queued.
			this.timer.schedule(new AsyncSaveFile(yml, path), 0);
			return true;
		} catch (Exception e) {
			System.out.println(e);
			return false;
		}
	}

	public boolean save(FileConfiguration newerYml) {
		this.yml = newerYml;
		return save();
	}

	public FileConfiguration getYml() {
		return yml;
	}

	public void createDefault() {
		fillDefaultConfig();
		save();
	}

	public List<String> getCustomKeys(String key) {
		List<String> list = new ArrayList<String>();
		// A missing section gives an empty list, never null.
		if (yml.getConfigurationSection(key) == null)
			return list;

		// Passing false lists only direct child keys, not nested ones.
		for (String item : yml.getConfigurationSection(key).getKeys(false)) {
			list.add(item);
		}

		return list;
	}
}
