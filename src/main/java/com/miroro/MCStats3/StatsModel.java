/*
 * Loads a serialized map of player statistics, keyed by string, from a cache file once, inside the
 * constructor. After reading, upgradeStats replaces absent per-player maps with empty ones, then
 * drops keys 0 and -1 from the three integer-keyed maps. The success flag ends true only when the
 * file exists and reading, casting and upgrading all finish without an exception. getStats returns
 * the model's own map, while getRawStats copies its values into a new list.
 */
package com.miroro.MCStats3;

import com.jalmenex.MCStatsPlus.controller.LogController;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

public class StatsModel {

    private LogController log;
    private HashMap<String, PlayerStatistics> stats;
    public boolean success = false;

    public StatsModel(String cacheFilePath, LogController log) {
        this.log = log;

        this.log.info("Loading MCStats3 player statistics.");
        this.log.writeDebug(Level.INFO, cacheFilePath);

        // When the file is missing, stats stays null, so getStats then returns null.
        if (new File(cacheFilePath).exists()) {

            try (FileInputStream file = new FileInputStream(cacheFilePath); ObjectInputStream in = new ObjectInputStream(file)) {
                this.log.writeDebug(Level.INFO, "OIS Created");
                Object obj = in.readObject(); // read in the cache
                this.log.writeDebug(Level.INFO, "Object read in");
                stats = (HashMap<String, PlayerStatistics>) obj; // cast the object onto our datatype
                this.log.writeDebug(Level.INFO, "Stats converted to local datatype");

                this.upgradeStats(); // upgrade and check player data

                this.log.writeDebug(Level.INFO, "Upgraded and checked");
                success = true;
            } catch (Exception e) {
                // Any exception from reading, casting or upgradeStats lands here, so stats may
                // already hold the read map even though success ends false.
                this.log.info("Failed to load MCStats3 player statistics.");
                this.log.writeDebug(Level.SEVERE, e.getMessage());
                success = false;
            }

        } else {
            this.log.info("Did not find MCStats3 Cache File. Moving on...");
            success = false;
        }
    }

    private void upgradeStats() {

        // Older versions don't contain all the data we want so fix that
        for (PlayerStatistics ps : stats.values()) {
            if (ps.blocksPlaced == null) ps.blocksPlaced = new HashMap<Integer, Integer>();
            if (ps.blocksDestroyed == null) ps.blocksDestroyed = new HashMap<Integer, Integer>();
            if (ps.itemsDropped == null) ps.itemsDropped = new HashMap<Integer, Integer>();
            if (ps.creatureKills == null) ps.creatureKills = new HashMap<String, Integer>();
            if (ps.playerKills == null) ps.playerKills = new HashMap<String, Integer>();
        }

        // remove data for block id 0 and block -1
        for (PlayerStatistics ps : stats.values()) {
            // This pass must run after the null fill above, or remove would be called on a null
            // map; each int literal boxes to Integer, so it matches the Integer keys.
            ps.blocksPlaced.remove(0);
            ps.blocksPlaced.remove(-1);
            ps.blocksDestroyed.remove(0);
            ps.blocksDestroyed.remove(-1);
            ps.itemsDropped.remove(0);
            ps.itemsDropped.remove(-1);
        }
    }

    public HashMap<String, PlayerStatistics> getStats() {
        return stats;
    }

    public List<PlayerStatistics> getRawStats() {
        synchronized (stats) {
            return new ArrayList<PlayerStatistics>(stats.values());
        }
    }

}
