/*
 * Shared plugin helper that logs with a prefix, resolves the plugin's data folder, and builds a
 * support report. The report zips that folder and the server's latest log, then passes the archive
 * to the webhook service. The constructor creates one WebhookMessage from the plugin name and one
 * CommandService from the server software, and setters can replace either. Report creation lists
 * the folder recursively and writes the zip into that same folder. For that reason it skips the
 * report path itself while copying files.
 */
package com.obretix.streamingdrops.external.morelib.core;

import com.obretix.streamingdrops.external.morelib.core.command.CommandService;
import com.obretix.streamingdrops.external.morelib.core.discord.WebhookMessage;
import com.obretix.streamingdrops.external.morelib.core.player.CorePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CoreFunctions {
	private Logger logger;
	private String prefix;
	private String pluginName;
	private boolean debugEnabled;
	/**
	 * MessageFormat pattern where {0} is the prefix and {1} the message; for example, prefix "SD"
	 * and message "Loaded" give "[SD] Loaded".
	 */
	private final String format = "[{0}] {1}";

	protected ServerSoftware software;

	//Services
	private WebhookMessage webhookMessage;
	private CommandService commandService;

	public CoreFunctions(Logger logger, String prefix, String pluginName, ServerSoftware software) {
		this.logger = logger;
		this.prefix = prefix;
		this.pluginName = pluginName;
		this.debugEnabled = false;
		this.software = software;

		this.webhookMessage = new WebhookMessage(pluginName);
		this.commandService = new CommandService(software);
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public void info(String message) {
		logger.info(MessageFormat.format(format, prefix, message));
	}

	/**
	 * Debug lines are logged at info level with "-debug" appended to the prefix, and only while
	 * debugEnabled is true, which the constructor sets to false.
	 */
	public void debug(String message) {
		if (debugEnabled) {
			logger.info(MessageFormat.format(format, prefix + "-debug", message));
		}
	}

	public void warning(String message) {
		logger.warning(MessageFormat.format(format, prefix, message));
	}

	/**
	 * Errors use warning level too; only the "-error" suffix on the prefix sets them apart from
	 * warning().
	 */
	public void error(String message) {
		logger.warning(MessageFormat.format(format, prefix + "-error", message));
	}

	/**
	 * Built from the process working directory, e.g. "/srv/mc" gives
	 * "/srv/mc/plugins/<pluginName>/"; the trailing slash lets callers append a file name
	 * directly.
	 */
	public String getDefaultPath() {
		return System.getProperty("user.dir") + "/plugins/" + pluginName + "/";
	}

	/**
	 * The zip is built on the calling thread first; its path and the player's name then go to the
	 * webhook's async sender, and the confirmation is sent straight after.
	 */
	public void createReportFile(CorePlayer sender) {
		webhookMessage.sendMessageWithFileAsync(createReportFile(), sender.getName());
		sender.sendMessage("Your report file was send to the support team <3");
	}

	/**
	 * An IOException is only logged as a warning and the path is still returned, so the file there
	 * may be missing or incomplete.
	 */
	public String createReportFile() {
		String zipFile = "";

		try {
			zipFile = getDefaultPath() + "report.zip";
			List<String> sourceFiles = getPathList(getDefaultPath());

			// The server log sits outside the plugin folder, so it is added by its full path; if
			// it does not exist, the loop below skips it.
			sourceFiles.add(System.getProperty("user.dir") + "/logs/latest.log");

			File zip = new File(zipFile);

			if (zip.exists()) {
				zip.delete();
			}

			// One 1024-byte buffer is reused for every file copied into the archive.
			byte[] buffer = new byte[1024];
			try (FileOutputStream fos = new FileOutputStream(zipFile);
					ZipOutputStream zos = new ZipOutputStream(fos)) {

				for (int i = 0; i < sourceFiles.size(); i++) {
					File srcFile = new File(sourceFiles.get(i));

					// Skips paths that no longer exist, the report zip itself (an old one was
					// listed before it was deleted, and the new one is being written), and
					// .DS_Store files in any letter case.
					if (!srcFile.exists() || sourceFiles.get(i).equalsIgnoreCase(zipFile) || srcFile.getName().equalsIgnoreCase(".DS_STORE")) {
						continue;
					}

					try (FileInputStream fis = new FileInputStream(srcFile)) {

						// Entries use the path relative to the plugin folder, so same-named files
						// from different subfolders do not clash. Files outside it (latest.log)
						// keep their bare name.
						String entryName = new File(getDefaultPath()).toURI().relativize(srcFile.toURI()).getPath();
						zos.putNextEntry(new ZipEntry(entryName.startsWith("/") ? srcFile.getName() : entryName));

						int length;
						// Copies chunk by chunk until read signals end of file, writing only the
						// bytes actually read.
						while ((length = fis.read(buffer)) > 0) {
							zos.write(buffer, 0, length);
						}

						zos.closeEntry();
					}
				}
			}
		} catch (IOException e) {
			warning("Error creating zip file: " + e);
		}

		return zipFile;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getFormat() {
		return format;
	}

	public ServerSoftware getSoftware() {
		return software;
	}

	public void setSoftware(ServerSoftware software) {
		this.software = software;
	}

	/**
	 * Recursively collects every regular file under mainPath, depth first, in the order listFiles
	 * returns them; directories contribute their contents but not themselves.
	 */
	private List<String> getPathList(String mainPath) {
		File directory = new File(mainPath);

		File[] fileList = directory.listFiles();

		List<String> pathList = new ArrayList<>();

		for (File file : fileList) {
			if (file.isFile()) {
				pathList.add(file.getPath());
			}
			if (file.isDirectory()) {
				pathList.addAll(getPathList(file.getAbsolutePath()));
			}
		}
		return pathList;
	}

	public WebhookMessage getWebhookMessage() {
		return webhookMessage;
	}

	public void setWebhookMessage(WebhookMessage webhookMessage) {
		this.webhookMessage = webhookMessage;
	}

	public CommandService getCommandService() {
		return commandService;
	}

	public void setCommandService(CommandService commandService) {
		this.commandService = commandService;
	}
}
