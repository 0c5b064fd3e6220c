/*
 * Wraps a Logger with prefixed level methods and builds a support report. Every log line is
 * formatted as "[prefix] message", with "-debug" or "-error" appended to the prefix for those
 * methods. Debug lines are written only while debugEnabled is set, and it starts false.
 * createReportFile deletes any previous Report.zip in the plugin folder, collects every file below
 * that folder recursively plus the server's logs/latest.log, and zips those that exist. The player
 * overload messages the player only when the zip was written without an IOException.
 */
package com.obretix.morelib.core;

import com.obretix.streamingdrops.external.morelib.core.ServerSoftware;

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

    /**
     * Logger for the console-logs
     */
    private Logger logger;

    /**
     * Prefix of the log text
     */
    private String prefix;

    /**
     * Plugin Name
     */
    private String pluginName;

    private boolean debugEnabled;

    /**
     * MessageFormat pattern where {0} is the prefix and {1} the message; prefix "SD" and message
     * "hi" give "[SD] hi".
     */
    private final String format = "[{0}] {1}";

    protected ServerSoftware software;

    public CoreFunctions(Logger logger, String prefix, String pluginName, ServerSoftware software) {
        this.logger = logger;
        this.prefix = prefix;
        this.pluginName = pluginName;
        this.debugEnabled = false;
        this.software = software;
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
        if (debugEnabled) {
            logger.info(MessageFormat.format(format, prefix + "-debug", message));
        }
    }

    public void warning(String message) {
        logger.warning(MessageFormat.format(format, prefix, message));
    }

    public void error(String message) {
        // Errors are logged at WARNING level, so only the "-error" prefix tells them apart from
        // warning().
        logger.warning(MessageFormat.format(format, prefix + "-error", message));
    }

    public String getDefaultPath() {
        // Built from the working directory: user.dir "/srv" and pluginName "Drops" give
        // "/srv/plugins/Drops/". The trailing slash lets the prefix check in createReportFile
        // strip the folder and leave a relative entry name.
        return System.getProperty("user.dir") + "/plugins/" + pluginName + "/";
    }

    /**
     * Only success is reported to the player; on failure the sole output is the console warning
     * written by createReportFile.
     */
    public void createReportFile(CorePlayer player) {
        if (createReportFile())
            player.sendMessage("All configuration files and the last log file were stored in the plugin directory as \"Report.zip\" file. Please send the file to the support team");
    }

    /**
     * Entries are named by their path under the plugin folder (the log file by its name); any
     * IOException ends the report with a warning and false.
     */
    public boolean createReportFile() {

        try {
            String zipFile = getDefaultPath() + "Report.zip";
            File zip = new File(zipFile);

            // the last report is deleted before the files are listed, so it is not packed again
            if (zip.exists()) {
                zip.delete();
            }

            List<String> sourceFiles = getPathList(getDefaultPath());
            // add log file
            sourceFiles.add(System.getProperty("user.dir") + "/logs/latest.log");

            //create byte buffer
            byte[] buffer = new byte[1024];
            // Both streams close in reverse order when the block ends, which writes the zip's
            // central directory; an IOException inside still closes them before reaching the
            // catch.
            try (FileOutputStream fos = new FileOutputStream(zipFile);
                    ZipOutputStream zos = new ZipOutputStream(fos)) {

                for (int i = 0; i < sourceFiles.size(); i++) {
                    File srcFile = new File(sourceFiles.get(i));
                    // Listed paths that do not exist, such as an absent latest.log, are skipped
                    // without error.
                    if (srcFile.exists()) {
                        try (FileInputStream fis = new FileInputStream(srcFile)) {
                            //begin writing a new ZIP entry, positions the stream to the start of the entry data
                            zos.putNextEntry(new ZipEntry(srcFile.getPath().startsWith(getDefaultPath())
                                    ? srcFile.getPath().substring(getDefaultPath().length()) : srcFile.getName()));
                            int length;
                            // read returns -1 at end of file, which ends the copy, and each pass
                            // writes only the bytes just read into the buffer.
                            while ((length = fis.read(buffer)) > 0) {
                                zos.write(buffer, 0, length);
                            }
                            zos.closeEntry();
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            this.warning("Error creating zip file: " + e);
            return false;
        }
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

    private List<String> getPathList(String mainPath) {

        File directory = new File(mainPath);

        // get all the files from a directory
        File[] fileList = directory.listFiles();

        List<String> pathList = new ArrayList<>();

        // listFiles returns null when mainPath is not a readable directory, so the plugin folder
        // has to exist before a report is made.
        for (File file : fileList) {
            if (file.isFile()) {
                pathList.add(file.getPath());
            }
            if (file.isDirectory()) {
                // Subdirectories are recursed into, so files at any depth are collected, while
                // directories themselves add no paths.
                pathList.addAll(getPathList(file.getAbsolutePath()));
            }
        }
        return pathList;
    }
}
