package com.jalmenex.MCStatsPlus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * Runs StatsPlus in the stand-in server from a clean plugins/ folder of the working directory.
 */
abstract class ServerTest
{
	static final File DATA = new File("plugins/MCStatsPlus");

	ByteArrayOutputStream output = new ByteArrayOutputStream();
	StandInServer server;

	/**
	 * Starts a server with the given config.yml lines, or with no config.yml when there are none.
	 */
	void start(String... configLines) throws Exception
	{
		this.clean(configLines);
		this.restart();
	}

	void clean(String... configLines) throws Exception
	{
		if (new File("plugins").exists())
		{
			try (Stream<Path> files = Files.walk(Path.of("plugins")))
			{
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		if (configLines.length > 0)
		{
			DATA.mkdirs();
			Files.write(new File(DATA, "config.yml").toPath(), String.join("\n", configLines).getBytes());
		}
	}

	void restart() throws Exception
	{
		this.server = new StandInServer(new PrintStream(this.output, true));
		this.server.loadPlugin(getClass().getClassLoader());
	}

	/**
	 * Runs console lines and returns what they printed.
	 */
	String run(String... lines)
	{
		this.output.reset();
		for (String line : lines)
		{
			this.server.run(line);
		}
		return this.output.toString();
	}

	/**
	 * The first row of a query on the plug-in's database, its values joined by '|'.
	 */
	String query(String sql) throws SQLException
	{
		ResultSet result = StatsPlus.db.getMineCraftDB(null, null).getConnection().createStatement().executeQuery(sql);
		ResultSetMetaData meta = result.getMetaData();
		StringBuilder row = new StringBuilder();
		if (result.next())
		{
			for (int i = 1; i <= meta.getColumnCount(); i++)
			{
				row.append(i > 1 ? "|" : "").append(result.getString(i));
			}
		}
		return row.toString();
	}
}
