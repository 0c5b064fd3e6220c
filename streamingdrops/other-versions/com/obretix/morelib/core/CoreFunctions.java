/*
 * Wraps a plugin logger so each line reads as the prefix in brackets followed by the message, with
 * debug output held back until it is switched on, and builds a support report. The report gathers
 * every file under the plugin folder, recursively, plus the server's latest log. It writes them
 * into report.zip inside that folder and hands the zip's path, with the requesting sender's name,
 * to a webhook message.
 */
package com.obretix.morelib.core;

import com.obretix.morelib.core.discord.WebhookMessage;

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

import org.bukkit.command.CommandSender;

public class CoreFunctions {
	private Logger logger;
	private String prefix;
	private String pluginName;
	private boolean debugEnabled;
	/**
	 * MessageFormat pattern: with prefix "Drops" and message "ready" it yields "[Drops] ready".
	 */
	private final String format = "[{0}] {1}";
	protected ServerSoftware software;
	private WebhookMessage webhookMessage;

	public CoreFunctions(Logger logger, String prefix, String pluginName, ServerSoftware software) {
		this.logger = logger;
		this.prefix = prefix;
		this.pluginName = pluginName;
		this.debugEnabled = false;
		this.software = software;
		this.webhookMessage = new WebhookMessage(pluginName);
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

	public void debug(String message) {
		// Debug lines go out at INFO level with "-debug" added to the prefix; the flag starts
		// false in the constructor.
		if (debugEnabled)
			logger.info(MessageFormat.format(format, prefix + "-debug", message));
	}

	public void warning(String message) {
		logger.warning(MessageFormat.format(format, prefix, message));
	}

	public void error(String message) {
		// Logged at WARNING level like warning(); only the "-error" suffix on the prefix sets
		// these lines apart.
		logger.warning(MessageFormat.format(format, prefix + "-error", message));
	}
	
	public String getDefaultPath() {
		// Built from the working directory; the trailing slash matters because createReportFile
		// strips this exact string from entry paths.
		return System.getProperty("user.dir") + "/plugins/" + pluginName + "/";
	}

	public void createReportFile(CommandSender sender) {
		// The zip is built on the calling thread before the send is started.
		this.webhookMessage.sendMessageWithFileAsync(createReportFile(), sender.getName());
		sender.sendMessage("Your report file was send to the support team <3");
	}
	
	public String createReportFile() {
		// Stays empty only if building the path throws; after that the path is returned even when
		// writing fails partway.
		String zipFile = "";
		try {
			zipFile = getDefaultPath() + "report.zip";
			List<String> sourceFiles = getPathList(getDefaultPath());
			sourceFiles.add(System.getProperty("user.dir") + "/logs/latest.log");
			File zip = new File(zipFile);
			// The old zip is already in sourceFiles, since it was listed before this delete, which
			// is why the loop still skips the zip path.
			if (zip.exists())
				zip.delete();
			byte[] buffer = new byte[1024];
			try (FileOutputStream fos = new FileOutputStream(zipFile);
					ZipOutputStream zos = new ZipOutputStream(fos)) {
				for (int i = 0; i < sourceFiles.size(); i++) {
					File srcFile = new File(sourceFiles.get(i));
					// Skips files that have vanished, the zip being written, and .DS_STORE files,
					// all compared case-insensitively.
					if (srcFile.exists() && !sourceFiles.get(i).equalsIgnoreCase(zipFile)
							&& !srcFile.getName().equalsIgnoreCase(".DS_STORE")) {
						try (FileInputStream fis = new FileInputStream(srcFile)) {
							// Entries use the path under the plugin folder (the log file its name), so
							// same-named files in subfolders do not clash.
							zos.putNextEntry(new ZipEntry(srcFile.getPath().startsWith(getDefaultPath())
									? srcFile.getPath().substring(getDefaultPath().length()) : srcFile.getName()));
							int length;
							// Copies in 1024-byte chunks until read returns -1 at end of file.
							while ((length = fis.read(buffer)) > 0) {
								zos.write(buffer, 0, length);
							}
							zos.closeEntry();
						}
					}
				}
			}
		} catch (IOException e) {
			// Failures are only logged; the caller still receives the zip path.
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
	 * Depth-first walk that returns the paths of regular files only; subfolders add their files,
	 * never their own paths.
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
}
