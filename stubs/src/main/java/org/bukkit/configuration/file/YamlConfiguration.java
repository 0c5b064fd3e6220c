// Stand-in for the Spigot API's org.bukkit.configuration.file.YamlConfiguration (YAML through SnakeYAML);
// not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		options.setWidth(Integer.MAX_VALUE);
		return new Yaml(options);
	}

	@Override
	public String saveToString() {
		// No header is written, unlike Bukkit, which puts the configuration's header in front of
		// the dump.
		String dump = yaml().dump(toPlainMap());
		return dump.equals("{}\n") ? "" : dump;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			Object loaded = yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
			if (loaded instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) loaded).entrySet()) {
					config.set(String.valueOf(e.getKey()), e.getValue());
				}
			} else if (loaded != null) {
				Logger.getLogger("Bukkit").log(Level.SEVERE, "Cannot load " + file + ": top level is not a map");
			}
		} catch (java.nio.file.NoSuchFileException ignored) {
			// a missing file gives an empty configuration
		} catch (IOException | YAMLException e) {
			Logger.getLogger("Bukkit").log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}
}
