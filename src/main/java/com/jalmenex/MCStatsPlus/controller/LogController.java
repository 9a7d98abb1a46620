package com.jalmenex.MCStatsPlus.controller;

import com.jalmenex.MCStatsPlus.StatsPlus;
import com.jalmenex.MCStatsPlus.model.StatsConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs to the server log and to a separate debug file.
 *
 */
public final class LogController
{
    /**
     * The server log gets prefix plus message. The debug file also gets a timestamp and the level
     * name.
     */
    private Logger log;
    private BufferedWriter debugLog;
    private StatsConfig config;
    private String prefix;
    private boolean debug;

    /**
     * Sets up other variables needed for logging.
     * 
     * @param log the New Log
     */
    public LogController(Logger log)
    {
        this.log = log;
        this.config = StatsPlus.spConfig;
        this.prefix = "["+StatsPlus.pluginName+" ("+StatsPlus.pluginVersion+")] ";

        // Without a loaded config, debug output is on. Otherwise it follows the "debug" setting,
        // which itself defaults to true.
        if(this.config == null)
        {
             this.debug = true;
        }
        else
        {
             this.debug = this.config.getDebug();
        }
        try
        {
            String debugFilePath = "plugins"+File.separator+StatsPlus.pluginName+File.separator+"debug.txt";
            // FileWriter without the append flag truncates debug.txt, so each new LogController
            // starts the file empty.
            this.debugLog = new BufferedWriter(new FileWriter(new File(debugFilePath)));
        }
        catch(IOException e)
        {
            // debug may still be true here, so severe() reaches writeDebug with no writer. The
            // exception is caught there and debug is switched off.
            this.severe("Unable output to debug file!");
            this.debug = false;
        }
    }

    /**
     * Output log to the server log.
     *
     * @param output
     */
    public void info(String output)
    {
        this.log.info(this.prefix+output);
        this.writeDebug(Level.INFO, output);
    }

    /**
     * Output log to the server log.
     *
     * @param output
     */
    public void warning(String output)
    {
        this.log.warning(this.prefix+output);
        this.writeDebug(Level.WARNING, output);
    }

    /**
     * Output log to the server log.
     *
     * @param output
     */
    public void severe(String output)
    {
        this.log.severe(this.prefix+output);
        this.writeDebug(Level.SEVERE, output);
    }

    /**
     * Output log to debug log
     *
     * @param level
     * @param output
     */
    public void writeDebug(String level, String output)
    {
        // Matching is case-sensitive. Any other string, null included, is written as SEVERE.
        if("info".equals(level))
        {
            this.writeDebug(Level.INFO, output);
        }
        else if("warning".equals(level))
        {
            this.writeDebug(Level.WARNING, output);
        }
        else
        {
            this.writeDebug(Level.SEVERE, output);
        }
    }

    /**
     * Output log to debug log
     *
     * @param level
     * @param output
     */
    public void writeDebug(Level level, String output)
    {
        // After one failed write, debug stays off for this instance. Server log output carries on
        // unaffected.
        if(this.debug)
        {
            try
            {
                String currentTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss ").format(new Date());
                this.debugLog.write(currentTime + " ["+level.getName()+"] "+this.prefix+output+"\n");
                // Nothing else flushes this writer, so each line is flushed to keep the file
                // current.
                this.debugLog.flush();
            }
            catch(Exception e)
            {
                this.log.severe(this.prefix+"Unable to output to debug file!");
                this.debug = false;
            }
        }
    }
}
