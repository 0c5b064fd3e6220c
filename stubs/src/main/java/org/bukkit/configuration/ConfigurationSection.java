// Stand-in for the Spigot API's org.bukkit.configuration.ConfigurationSection; not the real API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	boolean contains(String path);

	boolean isSet(String path);

	Object get(String path);

	Object get(String path, Object def);

	void set(String path, Object value);

	void addDefault(String path, Object value);

	ConfigurationSection getConfigurationSection(String path);

	ConfigurationSection createSection(String path);

	String getString(String path);

	String getString(String path, String def);

	int getInt(String path);

	int getInt(String path, int def);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	List<?> getList(String path);

	List<String> getStringList(String path);
}
