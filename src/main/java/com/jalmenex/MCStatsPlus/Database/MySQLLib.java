/*
 * Connects to a MySQL server over JDBC using the host, port, database name and credentials. It
 * answers table-existence checks from information_schema instead of probing the table itself, and
 * the connection opens lazily through getConnection in the base class.
 */
package com.jalmenex.MCStatsPlus.Database;

import com.jalmenex.MCStatsPlus.controller.LogController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

public class MySQLLib extends DBConnector
{
	protected String username;
	protected String password;
	protected int port;

	 protected MySQLLib(LogController _log, String host, String database, String username, String password, int port)
	{
		super(_log, host, database);
		this.username = username;
		this.password = password;
		this.port = port;
		thisdbtype = DBType.MySQL;
	}

	@Override
	 protected Boolean openConnection()
	{
		Boolean retval = false;
		try
		{
			Class.forName("com.mysql.jdbc.Driver");
			log.info("OpenConnection: jdbc:mysql://" + dblocation + ":" + port + "/" + database + ":" + username);
			connection = DriverManager.getConnection("jdbc:mysql://" + dblocation + ":" + port + "/" + database, username, password);
			if (connection != null)
				retval = true;

		}
		catch (ClassNotFoundException _e)
		{
			log.severe("Error in creating connection");
			log.writeDebug(Level.SEVERE, _e.getStackTrace().toString());
		}
		catch (SQLException _e)
		{
			log.severe("Error in creating connection");
			log.writeDebug(Level.SEVERE, _e.getStackTrace().toString());
		}
		return retval;
	}

	/**
	 * Counts the rows in information_schema.tables that match the configured schema and the given
	 * name, and a count above zero means the table exists. Both values are bound as parameters,
	 * and closing the statement also closes its ResultSet.
	 */
	@Override
	public Boolean checkTable(String _table)
	{
		Boolean retval = false;
		try
		{
			Connection connection = getConnection();
			// check that table exists
			PreparedStatement pstatement = connection.prepareStatement("SELECT count(*) FROM information_schema.tables WHERE TABLE_SCHEMA=? and table_name=?;");
			pstatement.setString(1, database);
			pstatement.setString(2, _table);
			ResultSet result = pstatement.executeQuery();
			if (result.next())
			{
				if (result.getInt(1) > 0)
					retval = true;
			}
			pstatement.close();
		}
		catch (SQLException _e)
		{
			if (_e.getMessage().contains("exist"))
				retval = false;
			else
				_e.printStackTrace();
		}
		return retval;
	}
}
