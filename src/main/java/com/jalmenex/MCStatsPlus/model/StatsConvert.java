/*
 * Migrates data from an MCStats3 install into this plugin's folder and rewrites an old config into
 * the current key layout. convert copies the MCStats3 config.yml over
 * plugins/MCStatsPlus/config.yml, runs convertConfig, then copies the MCStats3 cache file across
 * under a ".mcstats3" name. convertConfig backs up the config, rewrites it from the in-memory
 * StatsConfig, moves legacy keys to their "stats." paths through the StatsConfig getters, removes
 * the legacy keys and stamps the version. StatsPlus.spConfig and StatsPlus.SPLog must be set
 * before construction, since the constructor reads them once and keeps them.
 */
package com.jalmenex.MCStatsPlus.model;

import com.jalmenex.MCStatsPlus.StatsPlus;
import com.jalmenex.MCStatsPlus.controller.LogController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Converts old config and MCStats3 data to the current format.
 */
public class StatsConvert
{

    /**
     * Set by convert: version becomes "mcstats3" once MCStats3 data is found.
     */
    private String version;
    /**
     * Set by convert to the bare name of the cache file, with no folder.
     */
    private String cacheFile;
    private StatsConfig config;
    private LogController log;

    public StatsConvert()
    {
        StatsPlus.SPLog.writeDebug("info", "StatsConvert Constructor");
        this.version = "";
        this.cacheFile = "";
        this.config = StatsPlus.spConfig;
        this.log = StatsPlus.SPLog;
    }

    /**
     *
     * @param version
     * @param configFile
     */
    public boolean convertConfig(String version, File configFile)
    {
        boolean retVal = false;
        
        // Only a requested version of exactly "0.7.4" triggers conversion; any other value returns
        // false without touching files.
        if("0.7.4".equals(version))
        {
            // Skips when stats.version already equals the request; an unset version reads as
            // "0.0.0", so a config without it is converted.
            if(!config.getVersion().equals(version))
            {
            
                // Old and current config version do not match, they must be converted.
                this.log.info("Converting config data to new version");
                this.log.info("Storing old config data to new version");

                try
                {
                    this.log.info("Regenerating config file");
                    this.log.writeDebug("info", "Backing up old config");

                    File configFileOld = new File("plugins/MCStatsPlus", "config.yml.old");
                    this.log.writeDebug("info", ">>" + configFile.getPath());
                    this.log.writeDebug("info", ">>" + configFileOld.getPath());

                    this.log.writeDebug("info", "Deleting config");
                    // Removes any earlier backup so the rename can move the current config to
                    // config.yml.old.
                    configFileOld.delete();
                    configFile.renameTo(configFileOld);

                    this.log.writeDebug("info", "Creating config");
                    configFile.delete();
                    configFile.createNewFile();
                    // The file is recreated from the in-memory StatsConfig, which still holds the
                    // old keys, so the getters below can find and migrate them; save(configFile)
                    // also points StatsConfig at this file before load rereads it.
                    config.createInitialConfig();
                    config.save(configFile);
                    config.load();

                    this.log.writeDebug("info", "Generating base stats section");
                    // Each getter moves its legacy key to the new path if present, and each set
                    // writes the file at once, since StatsConfig.set saves on every call.
                    this.config.set("stats.directory", config.getStatsDirectory());
                    this.config.set("stats.fileName", config.getStatsFile());

                    this.log.writeDebug("info", "Generating cache section");
                    this.config.set("stats.cache.name", config.getCacheFile());

                    this.log.writeDebug("info", "Clearing legacy values");
                    // Setting a path to null removes that key from the config.
                    this.config.set("statsDirectory", null);
                    this.config.set("statsFile", null);
                    this.config.set("cacheFile", null);
                    this.config.set("secondsBetweenSaves", null);
                    this.config.set("overwriteHtmlReport", null);
                    this.config.set("enableSerializerCache", null);

                    this.config.set("resetPlaytime", null);
                    this.config.set("ignoreGrouplessPlayers", null);
                    this.config.set("ignoreGroups", null);
                    this.config.set("playersToPurge", null);

                    this.log.writeDebug("info", "Setting the version");
                    // Writes StatsPlus.pluginVersion as stats.version, the value the version check
                    // above compares against on a later run.
                    this.config.set("stats.version", StatsPlus.pluginVersion);

                    this.log.info("Completed");
                    retVal = true;
                }
                catch(Exception e)
                {
                    // Any exception in the steps above ends the conversion with false; steps
                    // already done, such as the backup rename, stay in place.
                    this.log.info("Something went wrong... >:(");
                    this.log.writeDebug("severe", e.toString());
                    retVal = false;
                }
            }
        }
        return retVal;
    }

    /**
     * 
     * @return 
     */
    public boolean convert()
    {

        // Conversion only runs when an MCStats3 config exists; otherwise convert returns false at
        // once.
        if(new File("plugins/MCStats3/", "config.yml").exists())
        {
            this.version = "mcstats3";
            this.log.info("[" + StatsPlus.pluginName + "] Found MCStats3 data. Attempting to convert.");
            // The copy overwrites this plugin's config.yml; its result is not checked, so
            // convertConfig runs either way.
            this.importFile("plugins/MCStats3/", "config.yml");

            if(convertConfig(StatsPlus.pluginVersion, new File("plugins/MCStatsPlus/", "config.yml")))
            {
                this.log.info("Converted successfully!");

                this.log.info("Attempting to move MCStats3 Cache File to MCStatsPlus for safekeeping...");
                // getCacheFile returns a path that includes the data folder, so only the name is
                // kept; for ".../cacheFile" the file plugins/MCStats3/cacheFile is copied to
                // plugins/MCStatsPlus/cacheFile.mcstats3.
                this.cacheFile = new File(this.config.getCacheFile()).getName();
                if(this.moveFile("plugins/MCStats3/", this.cacheFile, this.cacheFile + ".mcstats3"))
                {
                    this.log.info("Moved successfully!");
                    this.log.info("Conversion successful!");
                    return true;
                }
                else
                {
                    this.log.info("[" + StatsPlus.pluginName + "] Move failed. :(");
                }
            }
            else
            {
                this.log.info("Could not convert configuration... :(");
            }
        }
        return false;
    }

    /**
     * 
     * @param source
     * @param file
     * @return 
     */
    private boolean importFile(String source, String file)
    {
        // Copies the named file from source into plugins/MCStatsPlus under the same name; any
        // exception is logged and gives false.
        try
        {
            File f1 = new File(source, file);
            File f2 = new File("plugins/MCStatsPlus/", file);
            this.copyFile(f1, f2);
            return true;
        }
        catch(Exception e)
        {
            this.log.warning("File not moved!");
            this.log.writeDebug("severe", e.toString());
        }
        return false;
    }

    /**
     * 
     * @param source
     * @param file
     * @param destFileName
     * @return 
     */
    private boolean moveFile(String source, String file, String destFileName)
    {
        try
        {
            // The source file stays where it is; only a copy named destFileName is written into
            // plugins/MCStatsPlus.
            File f1 = new File(source, file);
            File f2 = new File("plugins/MCStatsPlus/", destFileName);
            this.copyFile(f1, f2);
            return true;
        }
        catch(Exception e)
        {
            this.log.warning("Move File\n <" + source + "\\" + file + "> file not moved!");
            this.log.writeDebug("severe", e.toString());
        }
        return false;
    }

    /**
     * 
     * @param sourceFile
     * @param destFile
     * @throws IOException 
     */
    private void copyFile(File sourceFile, File destFile) throws IOException
    {
        // A missing source is only warned about and returns without throwing, so importFile and
        // moveFile still return true.
        if(!sourceFile.exists())
        {
            this.log.warning("[" + StatsPlus.pluginName + "] Invalid source file!");
            return;
        }

        if(!destFile.exists())
        {
            destFile.createNewFile();
        }

        FileChannel source;
        FileChannel destination;

        source = new FileInputStream(sourceFile).getChannel();
        // Opening the output stream truncates an existing destination, so the copy replaces its
        // content rather than appending.
        destination = new FileOutputStream(destFile).getChannel();
        if(destination != null && source != null)
        {
            // Transfers into the destination from position 0, up to the source's size in bytes.
            destination.transferFrom(source, 0, source.size());
        }
        else
        {
            this.log.warning("[" + StatsPlus.pluginName + "] Unable to copy file!");
        }
        if(source != null)
        {
            source.close();
        }
        if(destination != null)
        {
            destination.close();
        }
    }
}
