package com.jalmenex.MCStatsPlus.Database;

import com.jalmenex.MCStatsPlus.StatsPlus;
import com.jalmenex.MCStatsPlus.controller.DatabaseController;
import com.jalmenex.MCStatsPlus.model.StatsConfig;

import java.util.logging.Logger;

/**
 * Opens the plugin's database: MySQL when mysql.enabled is set, else SQLite in the file stats.db of
 * the data folder. DatabaseController is created here so that the tables exist.
 */
public class DB
{
	private DBConnector connector;

	public DB()
	{
		StatsConfig config = StatsPlus.spConfig;
		if (config.getMySQLEnabled())
		{
			this.connector = new MySQLLib(StatsPlus.SPLog, config.getMySQLHost(), config.getMySQLDatabase(), config.getMySQLUser(), config.getMySQLPassword(), config.getMySQLPort());
		}
		else
		{
			this.connector = new SQLiteLib(StatsPlus.SPLog, config.getDataFolder() + "stats", "stats");
		}

		if (this.connector.checkConnection())
		{
			new DatabaseController(this, StatsPlus.currentServer.getLogger());
		}
		else
		{
			this.connector = null;
		}
	}

	/**
	 * Hands out the connector that this DB opened, or null when it could not connect.
	 */
	public DBConnector getMineCraftDB(String pluginName, Logger log)
	{
		return this.connector;
	}
}
