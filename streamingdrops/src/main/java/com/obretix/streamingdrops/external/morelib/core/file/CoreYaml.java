/*
 * Base class for a YAML config file at a fixed path. The constructor loads the file, creates its
 * parent directory, then calls reload. reload lets the subclass write defaults into yml, saves the
 * file, and reads it back from disk.
 */
package com.obretix.streamingdrops.external.morelib.core.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class CoreYaml {
	
	protected FileConfiguration yml;
	protected String path;
	
	public CoreYaml(String path) {
		this.path = path;
		// This first load must come before reload so fillDefaultConfig has a non-null yml to write
		// into.
		yml = YamlConfiguration.loadConfiguration(new File(path));
		createDirectory(path);
		reload();
	}
	
	/**
	 * Runs on every reload, and whatever it leaves in yml is written to disk.
	 */
	public abstract void fillDefaultConfig();

	private void createDirectory(String fullPath) {
		String pathNew = new File(fullPath).getParent() + "/";
		File dir = new File(pathNew);
		dir.mkdirs();
	}
	
	public void reload() {
		createDefault();
		yml = YamlConfiguration.loadConfiguration(new File(path));
	}
	
	public boolean save() {
		try {
			yml.save(new File(path));
			return true;
		} catch (Exception e) {
			// Errors are printed and reported as false, not thrown.
			System.out.println(e);
			return false;
		}
	}
	
	public boolean save(FileConfiguration newerYml) {
		yml = newerYml;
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
		// Returns only direct child keys; key must name an existing section.
		return new ArrayList<>(yml.getConfigurationSection(key).getKeys(false));
	}
	
}
