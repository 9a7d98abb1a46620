/*
 * Opens a file-backed SQLite database whose path comes from the location passed to the base
 * constructor.
 */
package com.jalmenex.MCStatsPlus.Database;

import com.jalmenex.MCStatsPlus.controller.LogController;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLiteLib extends DBConnector
{
	/**
	 * Field initializers run after the super constructor returns, so dblocation is already set
	 * when this File is built.
	 */
	protected File DBFile = new File(dblocation);

	 protected SQLiteLib(LogController _log, String _dbLocation, String _database)
	{
		super(_log, _dbLocation, _database);
		thisdbtype = DBType.SQLite;
	}

	@Override
	 protected Boolean openConnection()
	{
		Boolean retval = false;
		try
		{
			Class.forName("org.sqlite.JDBC");

			log.info("OpenConnection: jdbc:sqlite://" + DBFile.getAbsolutePath() + ".db");
			// Appends .db to the absolute path, so a location of stats/data opens stats/data.db
			// under the working folder; the database name is not part of the URL.
			connection = DriverManager.getConnection("jdbc:sqlite:" + DBFile.getAbsolutePath() + ".db");
			retval = true;

		}
		catch (SQLException _e)
		{
			_e.printStackTrace();
		}
		catch (ClassNotFoundException _e)
		{
			_e.printStackTrace();
		}
		return retval;
	}
}
