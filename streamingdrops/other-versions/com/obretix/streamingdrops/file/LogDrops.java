/*
 * Stamps each message with the current local date and time and a fixed tag, then prints it to
 * standard output.
 */
package com.obretix.streamingdrops.file;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LogDrops {
    private String path;

    public LogDrops(String path) {
        this.path = path;
        this.reload();
    }

    public void reload() {
    }

    private void createDirectory(String fullPath) {
        String pathNew = new File(fullPath).getParent() + "/";

        File dir = new File(pathNew);
        // mkdirs also creates any missing ancestor folders of the parent path.
        dir.mkdirs();
    }

    public void add(String message) {
        // HH gives a 24-hour clock, so the time needs no AM/PM marker.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();

        String m = "[" + dtf.format(now) + " - StreamingDrops]: " + message;

        System.out.println(m);
    }
}
