/*
 * Wraps a StatsModel that loads cached player statistics from the given path, copying its success
 * flag once at construction and returning its map unchanged.
 */
package com.miroro.MCStats3;

import com.jalmenex.MCStatsPlus.controller.LogController;

import java.util.HashMap;

public class MCStats3 {

    public boolean success = false;

    private StatsModel statsModel;

    public MCStats3(String cacheFilePath, LogController log) {
        statsModel = new StatsModel(cacheFilePath, log);
        success = statsModel.success;
    }

    public HashMap<String, PlayerStatistics> getStats() {
        return statsModel.getStats();
    }

}
