/*
 * Runs the plug-in against a MySQL or MariaDB server. Each test first checks that the port accepts
 * a socket, then drops the five mcsp_ tables so that the plug-in creates them anew, then starts
 * with a config that enables MySQL. One test plays a fixed script of events and reads the rows
 * back through the plug-in's own connection. The other gives a wrong password and checks the
 * logged error and that the console stays silent.
 */
package com.jalmenex.MCStatsPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * The statistics stored in the MySQL or MariaDB server that MCSP_MYSQL_HOST and MCSP_MYSQL_PORT name
 * (localhost:3306 by default), database, user and password mcsp_test, mcsp, mcsp as .ci/run makes
 * them. Skipped when no server listens there.
 */
class MySQLTest extends ServerTest
{
	static final String HOST = System.getenv().getOrDefault("MCSP_MYSQL_HOST", "localhost");
	static final String PORT = System.getenv().getOrDefault("MCSP_MYSQL_PORT", "3306");

	void startWithPassword(String password) throws Exception
	{
		// The empty body only probes the port; a failed connect makes the test skipped through
		// assumeTrue rather than failed.
		try (Socket socket = new Socket(HOST, Integer.parseInt(PORT)))
		{
		}
		catch (Exception e)
		{
			assumeTrue(false, "No MySQL server at " + HOST + ":" + PORT);
		}
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/mcsp_test", "mcsp", "mcsp"))
		{
			// Dropping the tables makes ids and counts start from scratch, so Alice is id 1 and
			// Bob id 2 below.
			connection.createStatement().executeUpdate("DROP TABLE IF EXISTS mcsp_blocks, mcsp_creatures, mcsp_general, mcsp_kills, mcsp_mined");
		}
		this.start("stats:", "  version: 0.7.4", "mysql:", "  enabled: true", "  host: " + HOST, "  port: " + PORT,
				"  database: mcsp_test", "  username: mcsp", "  password: " + password);
	}

	@Test
	void storesTheStatisticsInMySQL() throws Exception
	{
		this.startWithPassword("mcsp");
		this.run("join Alice", "join Bob", "break Alice stone", "break Alice stone", "place Alice dirt", "drop Bob torch",
				"kill Alice cow", "pvp Alice Bob", "move Alice 0.6 64 0", "move Alice 2 64 0", "money Alice 7", "quit Alice");

		assertEquals("5", this.query("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'mcsp_test' AND table_name LIKE 'mcsp_%'"));
		// The quit stores currency 7 from the money line and sets isOnline 0; Bob never quits and
		// stays at 1.
		assertEquals("1|2|1|1|1|0|2|7|0", this.query("SELECT id, blocksDestroyed, blocksPlaced, creatureKills, playerKills, deaths, metersTraveled, currency, isOnline FROM mcsp_general WHERE playerName = 'Alice'"));
		assertEquals("2|1|1|1", this.query("SELECT id, deaths, itemsDropped, isOnline FROM mcsp_general WHERE playerName = 'Bob'"));
		// Alice's two stone breaks share one row: countRow inserts the row if it is missing and
		// then adds one to its count.
		assertEquals("2", this.query("SELECT count FROM mcsp_mined WHERE blockID = 1 AND playerID = 1 AND type = 0"));
		// Three rows: the stone breaks, the dirt place and the torch drop.
		assertEquals("3", this.query("SELECT COUNT(*) FROM mcsp_mined"));
		assertEquals("92|1|0|1", this.query("SELECT * FROM mcsp_kills WHERE type = 0"));
		// For a player kill, charID holds the victim's player id (Bob, 2) and playerID holds the
		// killer's (Alice, 1).
		assertEquals("2|1|1|1", this.query("SELECT * FROM mcsp_kills WHERE type = 1"));
		assertEquals("92|COW", this.query("SELECT * FROM mcsp_creatures"));
		this.run("stop");
	}

	@Test
	void aWrongPasswordIsLoggedAndLeavesThePluginIdle() throws Exception
	{
		StringBuilder log = new StringBuilder();
		Handler handler = new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				log.append(record.getMessage()).append('\n');
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		};
		// A handler on the logger named "Server" catches what the plug-in logs. The finally block
		// removes it so that later tests do not keep appending to this log.
		Logger.getLogger("Server").addHandler(handler);
		try
		{
			this.startWithPassword("wrong");
			assertTrue(log.toString().contains("Error in creating connection"), log.toString());
			assertFalse(log.toString().contains("enabled!"), log.toString());
			// With no connection, events and stop print nothing to the console, not even an error
			// line.
			assertEquals("", this.run("join Alice", "break Alice stone", "stop"));
		}
		finally
		{
			Logger.getLogger("Server").removeHandler(handler);
		}
	}
}
