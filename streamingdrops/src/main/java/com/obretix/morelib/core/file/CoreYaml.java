package com.obretix.morelib.core.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Base for one YAML file at a fixed path; subclasses supply defaults that are written on every
 * load.
 */
public abstract class CoreYaml {

    protected FileConfiguration yml;
    protected String path;

    public CoreYaml(String path) {
        this.path = path;
        yml = YamlConfiguration.loadConfiguration(new File(path));

        // Creates the parent folder so the first save can write the file.
        createDirectory(path);

        // fillDefaultConfig runs from here, before any subclass constructor body, so it must not
        // rely on fields set there.
        this.reload();
    }

    /**
     * Must be implemented by the class. Create all the default values
     */
    public abstract void fillDefaultConfig();

    /**
     * Create a Plugin Directory
     *
     * @param fullPath Directory of the file for the custom plugin directory
     */
    private void createDirectory(String fullPath) {
        String pathNew = new File(fullPath).getParent() + "/";
        File dir = new File(pathNew);
        dir.mkdirs();
    }

    /**
     * Reload the file and create defaults.
     */
    public void reload() {
        // Defaults are filled into the in-memory copy and saved before the file is read back, so
        // the reloaded copy contains them.
        createDefault();
        yml = YamlConfiguration.loadConfiguration(new File(path));
    }

    /**
     * Save Yml
     */
    public boolean save() {

        try {
            yml.save(new File(path));
            return true;
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }

    public boolean save(FileConfiguration newerYml) {
        yml = newerYml;
        return save();
    }

    public FileConfiguration getYml() {
        return yml;
    }

    public void createDefault() {
        fillDefaultConfig();
        save();
    }

    /**
     * This function returns a list with all names for an Objects.
     * e. g. Items:
     * Diamond:
     * ...
     * -> Names = ["Diamond"]
     *
     * @param key Path of the Object. List will return all names of objects which are listed in the ConfigurationSection of the key.
     * @return A List of strings. Each string entry is a name of the named objects under the key
     */
    public List<String> getCustomKeys(String key) {
        List<String> list = new ArrayList<>();
        // Lists only direct child keys (getKeys(false)); the key must name an existing section.
        for (String item : yml.getConfigurationSection(key).getKeys(false)) {
            list.add(item);
        }
        return list;
    }
}
