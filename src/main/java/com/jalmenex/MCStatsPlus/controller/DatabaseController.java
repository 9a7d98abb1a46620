/*
 * Sets up the plugin's database tables when a controller is built. The constructor stores a DB and
 * a Logger, asks the DB for a connector under the plugin name, then calls ensureTable once for
 * each of five tables in a fixed order. Each call passes only the column and constraint list, not
 * a full CREATE statement.
 */
package com.jalmenex.MCStatsPlus.controller;

import com.jalmenex.MCStatsPlus.Database.DB;
import com.jalmenex.MCStatsPlus.Database.DBConnector;
import com.jalmenex.MCStatsPlus.StatsPlus;

import java.util.logging.Logger;

public class DatabaseController {
	private DB db;
	private Logger log;
	private DBConnector dbconnector;
	
	public DatabaseController(DB db, Logger log){
		// Both fields are set before getMineCraftDB is called, because that call reads this.db and
		// this.log.
		this.log = log;
		this.db = db;
		
		//Gets the relevent DBConnector from DB and passes name and Logger
		this.dbconnector = this.db.getMineCraftDB(StatsPlus.pluginName, this.log);
				
		//Now that we have a DBConnector initiated by DB we can use its functions
		//to ensure we have correct tables as the plugin requires them.
		this.dbconnector.ensureTable("mcsp_blocks",
				"  `id` int(10) NOT NULL," +
				"  `name` varchar(50) NOT NULL," +
				"  PRIMARY KEY (`id`)," +
				"  CONSTRAINT `name` UNIQUE (`name`)");
		
		// Same shape as mcsp_blocks: a numeric id as primary key and a name that must be unique.
		this.dbconnector.ensureTable("mcsp_creatures",
				"  `id` int(10) NOT NULL," +
				"  `name` varchar(50) NOT NULL," +
				"  PRIMARY KEY (`id`)," +
				"  CONSTRAINT `name` UNIQUE (`name`)");
		
		// The unique playerName gives at most one row per player, and every counter starts at
		// zero. Playtime is stored twice, as text and as a count of seconds.
		this.dbconnector.ensureTable("mcsp_general",
				"  `id` int(10) NOT NULL," +
				"  `playerName` varchar(100) NOT NULL," +
				"  `blocksDestroyed` int(10) NOT NULL DEFAULT '0'," +
				"  `blocksPlaced` int(10) NOT NULL DEFAULT '0'," +
				"  `creatureKills` int(10) NOT NULL DEFAULT '0'," +
				"  `playerKills` int(10) NOT NULL DEFAULT '0'," +
				"  `deaths` int(10) NOT NULL DEFAULT '0'," +
				"  `itemsDropped` int(10) NOT NULL DEFAULT '0'," +
				"  `metersTraveled` int(10) NOT NULL DEFAULT '0'," +
				"  `currency` int(10) NOT NULL DEFAULT '0'," +
				"  `sessionPlaytime` varchar(50) NOT NULL DEFAULT '0'," +
				"  `sessionPlaytimeSeconds` int(50) NOT NULL DEFAULT '0'," +
				"  `totalPlaytime` varchar(50) NOT NULL DEFAULT '0'," +
				"  `totalPlaytimeSeconds` int(50) NOT NULL DEFAULT '0'," +
				"  `playerSince` timestamp NOT NULL DEFAULT '0000-00-00 00:00:00'," +
				"  `lastLogin` timestamp NOT NULL DEFAULT '0000-00-00 00:00:00'," +
				"  `isOnline` int(1) NOT NULL DEFAULT '0'," +
				"  PRIMARY KEY (`id`)," +
				"  CONSTRAINT `playerName` UNIQUE (`playerName`)");
		
		// This table has no primary key; the composite unique constraint allows one count row per
		// charID, playerID and type.
		this.dbconnector.ensureTable("mcsp_kills",
				"  `charID` int(10) NOT NULL," +
				"  `playerID` int(10) NOT NULL," +
				"  `type` int(1) NOT NULL," +
				"  `count` int(10) NOT NULL DEFAULT '0'," +
				"  CONSTRAINT `charID` UNIQUE (`charID`,`playerID`,`type`)");
		
		// Uses the same layout as mcsp_kills, with blockID in place of charID.
		this.dbconnector.ensureTable("mcsp_mined",
				"  `blockID` int(10) NOT NULL," + 
				"  `playerID` int(10) NOT NULL," +
				"  `type` int(1) NOT NULL DEFAULT '0'," +
				"  `count` int(50) NOT NULL DEFAULT '0'," +
				"  CONSTRAINT `blockID` UNIQUE (`blockID`,`playerID`,`type`)");
		
		}

}
