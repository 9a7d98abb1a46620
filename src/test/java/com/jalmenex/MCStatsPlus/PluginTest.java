/*
 * Checks a full enable and disable on SQLite, and the one-time conversion of an old config.yml.
 * The first test builds the server by hand so that Bob is online before the plug-in loads. The
 * second writes a legacy config, starts and stops, and then compares the files across restarts.
 */
package com.jalmenex.MCStatsPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Enable and disable, and the config conversion at enable.
 */
class PluginTest extends ServerTest
{
	@Test
	void enablesWithTablesEconomyCommandAndListenersAndLogsEveryoneOut() throws Exception
	{
		this.clean();
		this.server = new StandInServer(new PrintStream(this.output, true));
		// Bob joins before loadPlugin, so his row at 626 can only come from enable logging in the
		// players who are already online.
		this.server.run("join Bob");
		this.server.loadPlugin(getClass().getClassLoader());

		assertTrue(new File(DATA, "config.yml").exists());
		assertTrue(new File(DATA, "stats.db").exists());
		assertEquals("5", this.query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'mcsp_%'"));
		assertNotNull(StatsPlus.economy);
		assertEquals("1|Bob|1", this.query("SELECT id, playerName, isOnline FROM mcsp_general"));
		assertTrue(this.run("Bob /mcsp played").contains("[to Bob] Bob has played 0:00:"));
		this.run("break Bob stone", "drop Bob stone", "die Bob");
		assertEquals("1|1|1", this.query("SELECT blocksDestroyed, itemsDropped, deaths FROM mcsp_general"));

		this.run("stop");
		// Stop disables the plug-in, and Bob's row is left offline.
		assertEquals("0", this.query("SELECT isOnline FROM mcsp_general"));

		this.restart();
		assertTrue(Files.readString(new File(DATA, "debug.txt").toPath()).contains("Enabling MCStatsPlus"));
	}

	@Test
	void convertsALegacyConfigOnceAndLeavesA074ConfigAlone() throws Exception
	{
		// Top-level legacy keys; the assertions below expect the backslash path to come back with
		// forward slashes and a trailing slash.
		String legacy = "statsDirectory: old\\stats\nstatsFile: stats.html\ncacheFile: stats.cache\nsecondsBetweenSaves: 60\n";
		this.start(legacy);
		this.run("stop");

		File config = new File(DATA, "config.yml");
		assertEquals(legacy, Files.readString(new File(DATA, "config.yml.old").toPath()));
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.load(config);
		assertEquals("old/stats/", yaml.getString("stats.directory"));
		assertEquals("stats.html", yaml.getString("stats.fileName"));
		// The old cacheFile value ends up under the plug-in's data folder.
		assertEquals("plugins/MCStatsPlus/stats.cache", yaml.getString("stats.cache.name"));
		assertEquals("0.7.4", yaml.getString("stats.version"));
		String converted = Files.readString(config.toPath());
		for (String key : new String[] { "statsDirectory", "statsFile", "cacheFile", "secondsBetweenSaves" })
		{
			assertFalse(converted.contains(key + ":"), key);
		}

		// The config now carries stats.version 0.7.4, so a second start must leave both the
		// converted file and the backup byte for byte the same.
		this.restart();
		this.run("stop");
		assertEquals(converted, Files.readString(config.toPath()));
		assertEquals(legacy, Files.readString(new File(DATA, "config.yml.old").toPath()));

		// Without a cacheFile key, the cache name falls back to the data folder plus "cacheFile",
		// as the assertion at 667 expects.
		this.start("statsFile: stats.html");
		this.run("stop");
		yaml.load(config);
		assertEquals("plugins/MCStatsPlus/cacheFile", yaml.getString("stats.cache.name"));
	}
}
