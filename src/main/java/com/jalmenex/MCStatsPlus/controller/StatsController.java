package com.jalmenex.MCStatsPlus.controller;

import com.jalmenex.MCStatsPlus.Database.DBConnector;
import com.jalmenex.MCStatsPlus.StatsPlus;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Writes the player statistics into the mcsp_ tables. The database is reached through
 * StatsPlus.db when a statistic is written, because this controller is created before it.
 */
public class StatsController
{
	/**
	 * The statistic that each mcsp_mined type counts: 0 destroyed, 1 placed, 2 dropped.
	 */
	private static final String[] MINED_COLUMNS = { "blocksDestroyed", "blocksPlaced", "itemsDropped" };

	/**
	 * Distance walked by each player that has not yet made a whole metre.
	 */
	private HashMap<String, Double> distances = new HashMap<String, Double>();

	private DBConnector getDB()
	{
		return StatsPlus.db.getMineCraftDB(StatsPlus.pluginName, StatsPlus.currentServer.getLogger());
	}

	private String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Formats seconds as H:MM:SS.
	 */
	private String formatTime(long seconds)
	{
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Runs the statement with its values bound in order, and returns the number of changed rows.
	 */
	private int update(String sql, Object... values)
	{
		int retval = -1;
		try (PreparedStatement query = this.getDB().prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				query.setObject(i + 1, values[i]);
			}
			retval = this.getDB().updateQuery(query);
		}
		catch (SQLException e)
		{
			StatsPlus.SPLog.writeDebug(Level.SEVERE, e.getMessage());
		}
		return retval;
	}

	/**
	 * Returns the mcsp_general id of the player. A player seen for the first time gets a new row
	 * with the next id.
	 */
	public int getPlayerID(String playerName)
	{
		int retval = -1;
		try (PreparedStatement query = this.getDB().prepareStatement("SELECT id FROM mcsp_general WHERE playerName = ?"))
		{
			query.setString(1, playerName);
			ResultSet result = this.getDB().sqlQuery(query);
			if (result.next())
			{
				retval = result.getInt(1);
			}
			else
			{
				String now = this.now();
				this.update("INSERT INTO mcsp_general (id, playerName, playerSince, lastLogin) SELECT COALESCE(MAX(id), 0) + 1, ?, ?, ? FROM mcsp_general", playerName, now, now);
				retval = this.getPlayerID(playerName);
			}
		}
		catch (SQLException e)
		{
			StatsPlus.SPLog.writeDebug(Level.SEVERE, e.getMessage());
		}
		return retval;
	}

	/**
	 * Adds the amount to a column of the player's mcsp_general row, and returns the player's id.
	 */
	private int addToStat(String playerName, String column, int amount)
	{
		int id = this.getPlayerID(playerName);
		this.update("UPDATE mcsp_general SET " + column + " = " + column + " + ? WHERE id = ?", amount, id);
		return id;
	}

	/**
	 * Counts one more in a counter table (mcsp_mined or mcsp_kills), creating the row if needed.
	 */
	private void countRow(String table, String idColumn, int id, int playerID, int type)
	{
		this.update("INSERT " + this.getDB().getDBSpecific_INSERT_ORIGNORE() + " INTO " + table + " (" + idColumn + ", playerID, type) VALUES (?, ?, ?)", id, playerID, type);
		this.update("UPDATE " + table + " SET count = count + 1 WHERE " + idColumn + " = ? AND playerID = ? AND type = ?", id, playerID, type);
	}

	public void logIn(String playerName)
	{
		int id = this.getPlayerID(playerName);
		this.update("UPDATE mcsp_general SET lastLogin = ?, isOnline = 1 WHERE id = ?", this.now(), id);
	}

	/**
	 * Closes the player's session: session and total playtime, isOnline 0 and the balance.
	 */
	public void logOut(String playerName)
	{
		try (PreparedStatement query = this.getDB().prepareStatement("SELECT lastLogin, totalPlaytimeSeconds, currency FROM mcsp_general WHERE playerName = ? AND isOnline = 1"))
		{
			query.setString(1, playerName);
			ResultSet result = this.getDB().sqlQuery(query);
			if (result.next())
			{
				Timestamp lastLogin = this.getDB().getTimestamp(result, 1);
				long session = (System.currentTimeMillis() - lastLogin.getTime()) / 1000;
				long total = result.getLong(2) + session;
				int currency = result.getInt(3);
				if (StatsPlus.economy != null)
				{
					currency = (int) StatsPlus.economy.getBalance(playerName);
				}
				this.update("UPDATE mcsp_general SET sessionPlaytime = ?, sessionPlaytimeSeconds = ?, totalPlaytime = ?, totalPlaytimeSeconds = ?, isOnline = 0, currency = ? WHERE playerName = ?",
						this.formatTime(session), session, this.formatTime(total), total, currency, playerName);
			}
		}
		catch (SQLException e)
		{
			StatsPlus.SPLog.writeDebug(Level.SEVERE, e.getMessage());
		}
	}

	/**
	 * Logs out every player whose row is still online.
	 */
	public void logOutAllPlayers()
	{
		try (PreparedStatement query = this.getDB().prepareStatement("SELECT playerName FROM mcsp_general WHERE isOnline = 1"))
		{
			ResultSet result = this.getDB().sqlQuery(query);
			while (result.next())
			{
				this.logOut(result.getString(1));
			}
		}
		catch (SQLException e)
		{
			StatsPlus.SPLog.writeDebug(Level.SEVERE, e.getMessage());
		}
	}

	public void logInOnlinePlayers()
	{
		for (Player player : StatsPlus.currentServer.getOnlinePlayers())
		{
			this.logIn(player.getName());
		}
	}

	/**
	 * Returns the total and the current (or last) session playtime of the player, or null when
	 * there are no statistics for that name.
	 */
	public String[] getPlayed(String playerName)
	{
		String[] retval = null;
		try (PreparedStatement query = this.getDB().prepareStatement("SELECT totalPlaytimeSeconds, sessionPlaytimeSeconds, lastLogin, isOnline FROM mcsp_general WHERE playerName = ?"))
		{
			query.setString(1, playerName);
			ResultSet result = this.getDB().sqlQuery(query);
			if (result.next())
			{
				long total = result.getLong(1);
				long session = result.getLong(2);
				if (result.getInt(4) == 1)
				{
					session = (System.currentTimeMillis() - this.getDB().getTimestamp(result, 3).getTime()) / 1000;
					total += session;
				}
				retval = new String[] { this.formatTime(total), this.formatTime(session) };
			}
		}
		catch (SQLException e)
		{
			StatsPlus.SPLog.writeDebug(Level.SEVERE, e.getMessage());
		}
		return retval;
	}

	/**
	 * Counts a block or item: type 0 destroyed, 1 placed, 2 dropped.
	 */
	public void countBlock(String playerName, Material material, int type)
	{
		if (StatsPlus.spConfig.getTrackedStat(MINED_COLUMNS[type]))
		{
			int id = this.addToStat(playerName, MINED_COLUMNS[type], 1);
			this.update("INSERT " + this.getDB().getDBSpecific_INSERT_ORIGNORE() + " INTO mcsp_blocks (id, name) VALUES (?, ?)", material.getId(), material.name());
			this.countRow("mcsp_mined", "blockID", material.getId(), id, type);
		}
	}

	public void countCreatureKill(String playerName, EntityType creature)
	{
		if (StatsPlus.spConfig.getTrackedStat("creatureKills"))
		{
			int id = this.addToStat(playerName, "creatureKills", 1);
			this.update("INSERT " + this.getDB().getDBSpecific_INSERT_ORIGNORE() + " INTO mcsp_creatures (id, name) VALUES (?, ?)", creature.getTypeId(), creature.name());
			this.countRow("mcsp_kills", "charID", creature.getTypeId(), id, 0);
		}
	}

	public void countPlayerKill(String killerName, String victimName)
	{
		if (StatsPlus.spConfig.getTrackedStat("playerKills"))
		{
			int id = this.addToStat(killerName, "playerKills", 1);
			this.countRow("mcsp_kills", "charID", this.getPlayerID(victimName), id, 1);
		}
	}

	public void countDeath(String playerName)
	{
		if (StatsPlus.spConfig.getTrackedStat("deaths"))
		{
			this.addToStat(playerName, "deaths", 1);
		}
	}

	/**
	 * Adds whole metres to metersTraveled; the rest is carried until the next move.
	 */
	public void addDistance(String playerName, double distance)
	{
		if (StatsPlus.spConfig.getTrackedStat("metersTraveled"))
		{
			double walked = this.distances.getOrDefault(playerName, 0.0) + distance;
			int meters = (int) walked;
			this.distances.put(playerName, walked - meters);
			if (meters > 0)
			{
				this.addToStat(playerName, "metersTraveled", meters);
			}
		}
	}
}
