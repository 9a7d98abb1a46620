/*
 * Provides the JDBC plumbing shared by the MySQL and SQLite back ends. Subclasses supply
 * openConnection and set thisdbtype, while this class lazily opens one Connection, keeps it in a
 * field and runs every query through it. Plain-string queries go through sqlSafeQuery or
 * _iudSafeQuery, and prepared ones through prepareStatement followed by sqlQuery or _iudQuery.
 * Failures are logged rather than thrown, so callers receive null, false or -1 instead of an
 * exception.
 */
package com.jalmenex.MCStatsPlus.Database;

import com.jalmenex.MCStatsPlus.controller.LogController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

public abstract class DBConnector implements DBInterface
{
	/**
	 * The one shared connection, which stays null until the first getConnection or checkConnection
	 * call has a subclass open it.
	 */
	protected Connection connection;
	protected String dblocation;
	protected String database;
	protected LogController log;

	/**
	 * @return the thisdbtype
	 */
	public DBType getDBType()
	{
		return thisdbtype;
	}

	/**
	 * Starts as Unknown and is overwritten by each subclass constructor only after the base
	 * constructor returns.
	 */
	protected DBType thisdbtype = DBType.Unknown;

	/**
	 * Gives the keyword to place after INSERT so that rows clashing with a unique key are skipped:
	 * SQLite yields INSERT OR IGNORE INTO and MySQL yields INSERT IGNORE INTO. For Unknown it logs
	 * the problem and returns an empty string, which leaves a plain INSERT.
	 */
	public String getDBSpecific_INSERT_ORIGNORE()
	{
		String retval = "";
		switch (thisdbtype)
		{
			case SQLite:
				retval = "OR IGNORE";
				break;
			case MySQL:
				retval = "IGNORE";
				break;
			default:
				log.severe("Unknown how to give INSERT_ORIGNORE for Database " + thisdbtype + "\n" + Thread.currentThread().getStackTrace().toString());
		}


		return retval;
	}

	/**
	 * Only stores the location, database name and logger, and logs them; no connection is opened
	 * here.
	 */
	protected DBConnector(LogController _log, String dbLocation, String database)
	{
		dblocation = dbLocation;
		this.database = database;

		log = _log;

		log.info("DBLib Initializing");
		log.writeDebug("info", "DB Location: " + dbLocation);
		log.writeDebug("info", "Database: " + database);
	}

	@Override
	public Boolean checkConnection()
	{
		Boolean retval = false;
		if (connection == null)
		{
			retval = openConnection();
		}
		else
		{
			retval = true;
		}
		return retval;
	}

	abstract protected Boolean openConnection();

	@Override
	public Boolean closeConnection()
	{
		Boolean retval = false;
		try
		{
			if (connection != null)
			{
				connection.close();
				retval = true;
			}
		}
		catch (Exception e)
		{
			log.severe("Failed to close database connection! " + e.getMessage());
		}
		return retval;
	}

	@Override
	public Connection getConnection()
	{
		if (connection == null)
		{
			openConnection();
		}
		return connection;
	}

	/**
	 * Runs a raw SELECT on the shared connection. The Statement is left open because closing it
	 * would also close the returned ResultSet; on an SQLException the query is logged and null is
	 * returned.
	 */
	@Override
	public ResultSet sqlSafeQuery(String query)
	{
		ResultSet retval = null;
		Connection conn;
		Statement statement;
		try
		{
			conn = getConnection();
			statement = conn.createStatement();
			retval = statement.executeQuery(query);

			return retval;
		}
		catch (SQLException e)
		{
			log.info("Bad sqlSafeQuery '" + query + "'");
			log.writeDebug(Level.SEVERE, e.getMessage());
			return null;
		}
	}

	@Override
	public int insertSafeQuery(String _query)
	{
		return _iudSafeQuery(_query);
	}

	@Override
	public int updateSafeQuery(String _query)
	{
		return _iudSafeQuery(_query);
	}

	@Override
	public int deleteSafeQuery(String _query)
	{
		return _iudSafeQuery(_query);
	}

	/**
	 * Common body for the three string-based write methods. It returns the executeUpdate row
	 * count, which is 0 for DDL such as CREATE TABLE, or -1 on an SQLException; try-with-resources
	 * closes the Statement in either case.
	 */
	protected int _iudSafeQuery(String _query)
	{
		int retval = -1;
		Connection conn = getConnection();
		try (Statement statement = conn.createStatement())
		{
			retval = statement.executeUpdate(_query);
		}
		catch (SQLException e)
		{
			log.warning("Error with query '" + _query + "'");
			log.writeDebug(Level.SEVERE, e.getMessage());
		}

		return retval;
	}

	/**
	 * Returns null on an SQLException, so callers must check the result before binding parameters.
	 */
	@Override
	public PreparedStatement prepareStatement(String _query)
	{
		Connection conn = getConnection();

		PreparedStatement retval = null;

		try
		{
			retval = conn.prepareStatement(_query);
		}
		catch (SQLException e)
		{
			log.writeDebug(Level.SEVERE, e.getMessage());
		}

		return retval;
	}

	@Override
	public ResultSet sqlQuery(PreparedStatement query)
	{
		ResultSet retval = null;
		try
		{
			retval = query.executeQuery();
		}
		catch (SQLException e)
		{
			log.writeDebug(Level.SEVERE, e.getMessage());
		}

		return retval;
	}

	@Override
	public int insertQuery(PreparedStatement _query)
	{
		return this._iudQuery(_query);
	}

	/**
	 * Returns the affected row count or -1 on an SQLException; the PreparedStatement is not closed
	 * here and stays the caller's to close.
	 */
	protected int _iudQuery(PreparedStatement _query)
	{
		int retval = -1;
		try
		{
			retval = _query.executeUpdate();
		}
		catch (SQLException e)
		{
			log.writeDebug(Level.SEVERE, e.getMessage());
		}
		return retval;
	}

	@Override
	public int updateQuery(PreparedStatement _query)
	{
		return this._iudQuery(_query);
	}

	@Override
	public int deleteQuery(PreparedStatement _query)
	{
		return this._iudQuery(_query);
	}

	/**
	 * A table counts as present when a SELECT over it runs at all. An SQLException whose message
	 * contains "exist" means the table is missing and is not logged, and any other error is logged
	 * and also gives false. MySQLLib overrides this method.
	 */
	@Override
	public Boolean checkTable(String _table)
	{
		Boolean retval = false;
		Connection conn;
		Statement statement;
		try
		{
			conn = getConnection();
			statement = conn.createStatement();
			ResultSet result  = statement.executeQuery("SELECT * FROM '" + _table + "';");
			if (result != null)
			{
				retval = true;
			}
			statement.close();

		}
		catch (SQLException e)
		{
			if (e.getMessage().contains("exist"))
			{
				retval = false;
			}
			else
			{
				log.writeDebug(Level.SEVERE, e.getMessage());
			}
		}
		return retval;
	}

	@Override
	public Boolean wipeTable(String _table)
	{
		Boolean retval = false;

		try
		{
			if (!checkTable(_table))
			{
				log.severe("Error at Wipe Table: table, " + _table + ", does not exist");
				retval = false;
			}
			else
			{
				Connection conn = getConnection();
				PreparedStatement pstatement = conn.prepareStatement("DELETE FROM " + _table + ";");
				pstatement.executeUpdate();
				retval = true;
			}
		}
		catch (SQLException ex)
		{
			// Errors carrying this message are not logged, but they still produce false.
			if (!ex.toString().contains("not return ResultSet"))
			{
				log.severe("Error at SQL WIPE TABLE Query: " + ex);
			}
			retval = false;
		}
		return retval;
	}

	/**
	 * Success is judged by the DDL update count: CREATE TABLE gives 0 through _iudSafeQuery, and a
	 * failure gives -1. For example, players with id INT runs CREATE TABLE IF NOT EXISTS players (
	 * id INT);
	 */
	@Override
	public Boolean ensureTable(String _tbl, String _tblcolumns)
	{
		Boolean retval = false;
		String s = "CREATE TABLE IF NOT EXISTS " + _tbl
		      + " ( " + _tblcolumns + ");";

		if (this.updateSafeQuery(s) == 0)
		{
			// It worked
			retval = true;
		}
		else
		{
			// It didn't work
			log.severe("Error ensuring table " + _tbl + " exists with database '" + database + "'... do you need to create the database?");
		}

		return retval;
	}

	/**
	 * Same as the two-argument form, except that _tblSelect is appended after the column list and
	 * before the semicolon.
	 */
	public Boolean ensureTable(String _tbl, String _tblcolumns, String _tblSelect)
	{
		Boolean retval = false;
		String s = "CREATE TABLE IF NOT EXISTS " + _tbl
		      + " ( " + _tblcolumns + ") " + _tblSelect + ";";

		if (this.updateSafeQuery(s) == 0)
		{
			// It worked
			retval = true;
		}
		else
		{
			// It didn't work
			log.severe("Error ensuring table " + _tbl + " exists with database '" + database + "'... do you need to create the database?");
		}

		return retval;
	}

	/**
	 * Reads the column as text and parses it through _getTimestamp, so both back ends use one
	 * format; an SQLException gives null.
	 */
	public Timestamp getTimestamp(ResultSet _rs, int _col)
	{
		Timestamp retval = null;
		String val = null;

		try
		{
			val = _rs.getString(_col);
			retval = this._getTimestamp(val);
		}
		catch (SQLException e)
		{
			log.severe("Error getting timestamp from '" + val + "' in getTimestamp");
			log.writeDebug(Level.SEVERE, e.getMessage());
		}


		return retval;
	}

	public Timestamp getTimestamp(ResultSet _rs, String _columnname)
	{
		Timestamp retval = null;
		String val = null;


		try
		{
			val = _rs.getString(_columnname);
			retval = this._getTimestamp(val);
		}
		catch (SQLException e)
		{
			log.severe("Error getting timestamp from '" + _columnname + "' in getTimestamp");
			log.writeDebug(Level.SEVERE, e.getMessage());
		}
		return retval;
	}

	/**
	 * The text must match yyyy-MM-dd HH:mm:ss and is read in the JVM's default time zone. Text
	 * that does not parse, or SQL NULL, returns null.
	 */
	protected Timestamp _getTimestamp(String _val)
	{
		Timestamp retval;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;

		retval = null;
		try
		{
			d = df.parse(_val);
			retval = new Timestamp(d.getTime());
		}
		catch (ParseException | NullPointerException e)
		{
			log.writeDebug(Level.SEVERE, e.getMessage());
		}
		return retval;
	}

	public enum DBType
	{
		MySQL,
		SQLite,
		Unknown
	}
}
