/*
 * Binds a YAML configuration to one file: construction loads it and creates the parent directory,
 * reload has the subclass fill defaults, saves and rereads the file, and save writes the in-memory
 * copy, returning false on any failure.
 */
package com.obretix.streamingdrops.base;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

abstract public class Yaml {

    protected FileConfiguration yml;
    protected String path;

    public Yaml(String path) {
        this.path = path;

        // Loaded first so yml is not null when reload calls fillDefaultConfig.
        this.yml = YamlConfiguration.loadConfiguration(new File(path));

        createDirectory(path);
        reload();
    }

    abstract public void fillDefaultConfig();

    private void createDirectory(String fullPath) {
        // For plugins/x/config.yml this yields plugins/x/.
        String pathNew = new File(fullPath).getParent()+"/";
        File dir = new File(pathNew);
        dir.mkdirs();
    }

    public void reload() {
        createDefault();

        // Replaces yml with what save just wrote to disk.
        this.yml = YamlConfiguration.loadConfiguration(new File(this.path));
    }

    public boolean save() {
        try {
            this.yml.save(new File(this.path));
            return true;
        } catch(Exception e) {
            System.out.println(e);
            return false;
        }
    }

    public boolean save(FileConfiguration newerYml) {
        this.yml = newerYml;
        return save();
    }

    public FileConfiguration getYml() {
        return this.yml;
    }

    public void createDefault() {
        fillDefaultConfig();
        save();
    }
}
