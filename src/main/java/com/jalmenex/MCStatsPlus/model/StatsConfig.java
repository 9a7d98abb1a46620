package com.jalmenex.MCStatsPlus.model;

import com.jalmenex.MCStatsPlus.StatsPlus;
import com.jalmenex.MCStatsPlus.controller.LogController;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Wraps the plugin configuration and migrates old settings.
 */
public class StatsConfig extends FileConfiguration
{

    /**
     * All reads and writes go to this wrapped instance, not to the state inherited from
     * FileConfiguration.
     */
    private FileConfiguration config;
    private String dataFolder;
    private LogController log;
    private File configFile;
    protected List track;

    public StatsConfig(String dataFolder, File configFile, FileConfiguration bConfig)
    {
        StatsPlus.SPLog.writeDebug("info", "StatsConfig Constructor");
        this.configFile = configFile;
        this.config = bConfig;
        this.log = StatsPlus.SPLog;
        // dataFolder always ends in '/', so callers append file names directly, e.g.
        // "plugins/MCStatsPlus" becomes "plugins/MCStatsPlus/".
        this.dataFolder = dataFolder + '/';

        try
        {
            // A missing or malformed file is only written to the debug log, and construction still
            // succeeds.
            this.config.load(configFile);
            // Defaults registered on the wrapped config are written out on the next save.
            this.config.options().copyDefaults(true);
        }
        catch(IOException | InvalidConfigurationException e)
        {
            this.log.writeDebug(Level.SEVERE, e.toString());
        }
    }

    /**
     * Gets the statistics directory.
     *
     * @return a statistics directory.
     */
    public String getStatsDirectory()
    {
        String temp;
        // Moves the legacy flat key "statsDirectory" to "stats.directory" and saves. The legacy
        // branch therefore runs once per file.
        if(this.config.getString("statsDirectory") != null)
        {
            temp = this.config.getString("statsDirectory");
            this.config.set("stats.directory", temp);
            this.config.set("statsDirectory", "");
            this.config.set("statsDirectory", null);
            this.log.writeDebug(Level.INFO, "getStatsDirectory() > statsDirectory: "+temp);
            this.save();
        }
        else
        {
            // With dataFolder "plugins/MCStatsPlus/", the default is "plugins/MCStatsPlus/stats".
            temp = this.config.getString("stats.directory", this.dataFolder + "stats");
            this.log.writeDebug(Level.INFO, "getStatsDirectory() > stats.directory: "+temp);
        }
        // Compatibility fix
        temp = temp.replace('\\', '/');
        // temp must be non-empty here, because charAt(-1) throws on an empty value. Example:
        // "C:\data\stats" becomes "C:/data/stats/".
        if(temp.charAt(temp.length() - 1) != '/')
        {
            temp = temp + "/";
        }
        return temp;
    }

    /**
     * Gets the cache file.
     *
     * @return a cache filename.
     */
    public String getCacheFile()
    {
        // This block handles migration of checks the old location and if exists, gets it and does migration on it by moving it.
        String temp;
        // Moves the legacy key "cacheFile" to "stats.cache.name" and saves, so this branch runs
        // once.
        if(this.config.getString("cacheFile") != null)
        {
            temp = this.dataFolder + this.config.getString("cacheFile");
            this.config.set("stats.cache.name", temp);
            this.config.set("cacheFile", "");
            this.config.set("cacheFile", null);
            this.log.writeDebug(Level.INFO, "getCacheFile() > cacheFile: "+temp);
            this.save();
        }
        else
        {
            temp = this.config.getString("stats.cache.name", this.dataFolder + "cacheFile");
            this.log.writeDebug(Level.INFO, "getCacheFile() > stats.cache.name: "+temp);
        }
        
        // stats.cache.name holds the whole filename, data folder included
        return temp;
    }

    /**
     * Gets the statistics filename.
     *
     * @return a stats filename.
     */
    public String getStatsFile()
    {
        // This block handles migration of checks the old location and if exists, gets it and does migration on it by moving it.
        String temp;
        // Moves the legacy key "statsFile" to "stats.fileName" and saves, so this branch runs
        // once.
        if(this.config.getString("statsFile") != null)
        {
            temp = this.config.getString("statsFile");
            this.config.set("stats.fileName", temp);
            this.config.set("statsFile", "");
            this.config.set("statsFile", null);
            this.log.writeDebug(Level.INFO, "getStatsFile() > statsFile: "+temp);
            this.save();
        }
        else
        {
            // No default is given, so null is returned when neither key is set.
            temp = this.config.getString("stats.fileName");
            this.log.writeDebug(Level.INFO, "getStatsFile() > stats.fileName: "+temp);
        }
        return temp;
    }

    /**
     * Gets seconds between page refreshes.
     *
     * @return the seconds between page refreshes.
     */
    public int getSecondsBetweenPageRefreshes()
    {
        // Defaults to 5 seconds when unset.
        return this.config.getInt("secondsBetweenPageRefreshes", 5);
    }

    /**
     * Gets whether to combine the MCStats stat file
     *
     * @return <b>true</b> if combine is enabled; <b>false</b> otherwise.
     */
    public boolean getCombineMCStats3()
    {
        return this.config.getBoolean("mcstats3.stats.combine", false);
    }

    /**
     * Clears Combine MCStats3
     */
    public void clearCombineMCStats3()
    {
        // Writes false to the file at once, so the combine step is not repeated on the next start.
        this.config.set("mcstats3.stats.combine", false);
        this.save();
    }

    /**
     * Gets whether to overwrite the MCStats stat file
     *
     * @return <b>true</b> if overwrite is enabled; <b>false</b> otherwise.
     */
    public boolean getOverwriteMCStats3()
    {
        return this.config.getBoolean("mcstats3.stats.overwrite", false);
    }

    /**
     * Clears Overwrite MCStats3
     */
    public void clearOverwriteMCStats3()
    {
        // Writes false to the file at once, so the overwrite step is not repeated on the next
        // start.
        this.config.set("mcstats3.stats.overwrite", false);
        this.save();
    }

    /**
     * Gets whether to use MySQL
     *
     * @return <b>true</b> if MySQL is enabled; <b>false</b> otherwise.
     */
    public boolean getMySQLEnabled()
    {
        // Each of these getters re-reads the file first, so edits made while running are seen.
        // Changes to the wrapped config that were not yet saved are discarded.
        this.load();
        return this.config.getBoolean("mysql.enabled", false);
    }

    /**
     * Gets the MySQL host
     * @return 
     */
    public String getMySQLHost()
    {
        this.load();
        return this.config.getString("mysql.host", "");
    }

    /**
     * Gets the MySQL user
     * @return 
     */
    public String getMySQLUser()
    {
        this.load();
        return this.config.getString("mysql.username", "");
    }

    /**
     * Gets the MySQL password
     * @return 
     */
    public String getMySQLPassword()
    {
        this.load();
        return this.config.getString("mysql.password", "");
    }

    /**
     * Gets the MySQL database
     * @return 
     */
    public String getMySQLDatabase()
    {
        this.load();
        return this.config.getString("mysql.database", "");
    }

    /**
     * Gets the MySQL port
     * @return 
     */
    public int getMySQLPort()
    {
        this.load();
        // Returns 0 when no port is configured.
        return this.config.getInt("mysql.port", 0);
    }

    /**
     * Gets whether MCStatsPlus is debugging.
     *
     * @return <b>true</b> if debugging is enabled; <b>false</b> otherwise.
     */
    public boolean getDebug()
    {
        this.load();
        // Debug stays on unless the file sets it to false.
        return this.config.getBoolean("debug", true);
    }

    /**
     * Gets whether to use the statistics cache.
     *
     * @return <b>true</b> if the cache is enabled; <b>false</b> otherwise.
     */
    public boolean getUseStatsCache()
    {
        this.load();
        return this.config.getBoolean("stats.cache.use", false);
    }

    /**
     * Gets the version on this set of config.
     *
     * @return the config version, or "0.0.0" if none is set.
     */
    public String getVersion()
    {
        this.load();
        // Returns "0.0.0" when no version is recorded, which never equals a real version, so
        // StatsConvert treats such files as outdated.
        return this.config.getString("stats.version", "0.0.0");
    }

    //config settings which are lists

    /**
     * Gets which stats are tracked.
     */
    public Dictionary<String, Boolean> getTrackedStatsList()
    {
        Dictionary<String, Boolean> retList = new Hashtable<String, Boolean>();
        // Only "metersTraveled" is listed. getBoolean without a default yields false when the key
        // and its default are absent.
        retList.put("metersTraveled", config.getBoolean("stats.track.metersTraveled"));
        return retList;
    }

    /**
     * Gets whether the given stat is tracked.
     */
    public Boolean getTrackedStat(String stat)
    {
        // Unlike the list above, a stat without a setting counts as tracked.
        return this.config.getBoolean("stats.track." + stat, true);
    }

    //misc stuff

    public String getDataFolder()
    {
        return this.dataFolder;
    }

    //overriden stuff
    public void createInitialConfig()
    {
        this.save();
    }

    /**
     * Re-reads the current configFile. On failure, both logs get the error and the in-memory
     * values stay as they were.
     */
    public void load()
    {
        try
        {
            this.config.load(configFile);
        }
        catch(Exception e)
        {
            this.log.severe("Error loading config file");
            this.log.writeDebug(Level.SEVERE, e.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(File file)
    {
        // configFile switches to file only if loading succeeds. On failure, the previous file is
        // restored.
        File oldConfig = this.configFile;
        try
        {
            this.configFile = file;
            config.load(file);
        }
        catch(Exception e)
        {
            this.configFile = oldConfig;
            this.log.severe("Error loading config file");
            this.log.writeDebug(Level.SEVERE, e.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void set(String path, Object obj)
    {
        // Every set rewrites the whole file, so a run of sets saves once per call.
        this.config.set(path, obj);
        this.save();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(File file)
    {
        // After a successful save, file becomes the target for later save() and load() calls.
        File oldConfig = this.configFile;
        try
        {
            this.configFile = file;
            config.save(file);
        }
        catch(Exception e)
        {
            this.configFile = oldConfig;
            this.log.severe("Error saving config file");
            this.log.writeDebug(Level.SEVERE, e.toString());
        }
    }

    /**
     * Saves the config to the current config file.
     */
    public void save()
    {
        try
        {
            // Failures are logged, never thrown, so callers cannot tell whether the save
            // succeeded.
            this.config.save(this.configFile);
        }
        catch(Exception e)
        {
            this.log.severe("Error saving config file");
            this.log.writeDebug(Level.SEVERE, e.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String saveToString()
    {
        return this.config.saveToString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFromString(String string) throws InvalidConfigurationException
    {
        this.config.loadFromString(string);
    }

    protected String buildHeader()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
