// Stand-in for the Spigot API's org.bukkit.configuration.file.FileConfiguration; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private DefaultsSection defaults;

	public FileConfigurationOptions options() {
		return options;
	}

	/** The section that holds the values given with addDefault (created on first use). */
	public MemorySection defaults() {
		if (defaults == null && !(this instanceof DefaultsSection)) {
			defaults = new DefaultsSection();
		}
		return defaults;
	}

	public abstract String saveToString();

	// one save at a time: the plug-in saves the same file from several threads
	private static final Object SAVE_LOCK = new Object();

	public void save(File file) throws IOException {
		synchronized (SAVE_LOCK) {
			saveNow(file);
		}
	}

	private void saveNow(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}

	public void save(String file) throws IOException {
		save(new File(file));
	}

	private static final class DefaultsSection extends FileConfiguration {
		@Override
		public String saveToString() {
			return "";
		}
	}
}
