// Stand-in for the Spigot API's org.bukkit.plugin.PluginDescriptionFile (the contents of plugin.yml); not the real API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final String prefix;
	private final String description;
	private final List<String> authors = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName.replace(' ', '_');
		this.version = pluginVersion;
		this.main = mainClass;
		this.prefix = null;
		this.description = null;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Object loaded = new Yaml().load(stream);
		if (!(loaded instanceof Map)) {
			// Bad input throws IllegalArgumentException here, whereas Spigot throws its checked
			// InvalidDescriptionException.
			throw new IllegalArgumentException("plugin.yml is not a map");
		}
		Map<String, Object> map = (Map<String, Object>) loaded;
		if (map.get("name") == null || map.get("version") == null || map.get("main") == null) {
			throw new IllegalArgumentException("plugin.yml needs name, version and main");
		}
		// The name's characters are not checked here, whereas Spigot rejects names with anything
		// but letters, digits, spaces, underscores, dots and hyphens.
		name = map.get("name").toString().replace(' ', '_');
		version = map.get("version").toString();
		main = map.get("main").toString();
		prefix = map.get("prefix") == null ? null : map.get("prefix").toString();
		description = map.get("description") == null ? null : map.get("description").toString();
		if (map.get("author") != null) {
			authors.add(map.get("author").toString());
		}
		if (map.get("authors") instanceof List) {
			for (Object author : (List<Object>) map.get("authors")) {
				authors.add(author.toString());
			}
		}
		if (map.get("commands") instanceof Map) {
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) map.get("commands")).entrySet()) {
				Map<String, Object> values = new LinkedHashMap<>();
				if (e.getValue() instanceof Map) {
					for (Map.Entry<Object, Object> v : ((Map<Object, Object>) e.getValue()).entrySet()) {
						values.put(v.getKey().toString(), v.getValue());
					}
				}
				commands.put(e.getKey().toString(), values);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getAuthors() {
		return Collections.unmodifiableList(authors);
	}

	public Map<String, Map<String, Object>> getCommands() {
		return Collections.unmodifiableMap(commands);
	}
}
