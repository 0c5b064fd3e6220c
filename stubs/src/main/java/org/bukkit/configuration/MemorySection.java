// Stand-in for the Spigot API's org.bukkit.configuration.MemorySection (values by dotted path, with
// defaults); not the real API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final FileConfiguration root;
	private final String fullPath;

	/** The root section of a configuration. */
	protected MemorySection() {
		// A root that is not a FileConfiguration fails here with ClassCastException, whereas
		// Bukkit throws IllegalStateException for a root that is not a Configuration.
		this.root = (FileConfiguration) this;
		this.fullPath = "";
	}

	protected MemorySection(MemorySection parent, String key) {
		this.root = parent.root;
		this.fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> result = new LinkedHashSet<>();
		addKeys(result, "", deep);
		if (root.options().copyDefaults()) {
			ConfigurationSection defaults = getDefaultSection();
			if (defaults != null) {
				result.addAll(defaults.getKeys(deep));
			}
		}
		return result;
	}

	private void addKeys(Set<String> result, String prefix, boolean deep) {
		for (Map.Entry<String, Object> e : map.entrySet()) {
			result.add(prefix + e.getKey());
			if (deep && e.getValue() instanceof MemorySection) {
				((MemorySection) e.getValue()).addKeys(result, prefix + e.getKey() + ".", true);
			}
		}
	}

	private ConfigurationSection getDefaultSection() {
		MemorySection defaults = root.defaults();
		if (defaults == null || defaults == this) {
			return null;
		}
		return fullPath.isEmpty() ? defaults : defaults.getConfigurationSection(fullPath);
	}

	private Object getDefault(String path) {
		MemorySection defaults = root.defaults();
		if (defaults == null || defaults == this) {
			return null;
		}
		return defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	public boolean isSet(String path) {
		return root.options().copyDefaults() ? contains(path) : get(path, null) != null;
	}

	@Override
	public Object get(String path) {
		return get(path, getDefault(path));
	}

	@Override
	public Object get(String path, Object def) {
		if (path.isEmpty()) {
			return this;
		}
		MemorySection section = this;
		// The separator here is always a dot, whereas Bukkit takes it from the configuration's
		// options.
		String[] keys = path.split("\\.", -1);
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.map.get(keys[i]);
			if (!(child instanceof MemorySection)) {
				return def;
			}
			section = (MemorySection) child;
		}
		Object value = section.map.get(keys[keys.length - 1]);
		return value == null ? def : value;
	}

	@Override
	public void set(String path, Object value) {
		MemorySection section = this;
		String[] keys = path.split("\\.", -1);
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.map.get(keys[i]);
			if (!(child instanceof MemorySection)) {
				if (value == null) {
					return;
				}
				child = new MemorySection(section, keys[i]);
				section.map.put(keys[i], child);
			}
			section = (MemorySection) child;
		}
		String key = keys[keys.length - 1];
		if (value == null) {
			section.map.remove(key);
		} else if (value instanceof Map) {
			MemorySection child = new MemorySection(section, key);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				child.set(String.valueOf(e.getKey()), e.getValue());
			}
			section.map.put(key, child);
		} else {
			section.map.put(key, value);
		}
	}

	@Override
	public void addDefault(String path, Object value) {
		root.defaults().set(fullPath.isEmpty() ? path : fullPath + "." + path, value);
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path, null);
		if (value != null) {
			return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
		}
		value = get(path, getDefault(path));
		if (!(value instanceof ConfigurationSection)) {
			return null;
		}
		return createSection(path);
	}

	@Override
	public ConfigurationSection createSection(String path) {
		set(path, new LinkedHashMap<>());
		return (ConfigurationSection) get(path, null);
	}

	@Override
	public String getString(String path) {
		Object def = getDefault(path);
		return getString(path, def != null ? def.toString() : null);
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path, def);
		return value != null ? value.toString() : def;
	}

	@Override
	public int getInt(String path) {
		Object def = getDefault(path);
		return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		Object def = getDefault(path);
		return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object value = get(path, def);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	@Override
	public List<?> getList(String path) {
		// A non-list value gives null here even when the default is a list, whereas Bukkit's
		// getList falls back to the default list in that case.
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	@Override
	public List<String> getStringList(String path) {
		List<?> list = getList(path);
		List<String> result = new ArrayList<>();
		if (list != null) {
			for (Object o : list) {
				if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
					result.add(String.valueOf(o));
				}
			}
		}
		return result;
	}

	/** Plain maps and lists of this section's values (defaults merged in when copyDefaults is on), for saving. */
	protected Map<String, Object> toPlainMap() {
		Map<String, Object> result = new LinkedHashMap<>();
		for (String key : getKeys(false)) {
			Object value = get(key);
			result.put(key, value instanceof MemorySection ? ((MemorySection) value).toPlainMap() : value);
		}
		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + fullPath + "']";
	}
}
