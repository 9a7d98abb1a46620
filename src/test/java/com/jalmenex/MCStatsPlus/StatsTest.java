/*
 * Drives StatsController through console lines on a fresh SQLite database for each test, reading
 * the results back with query. Playtime is tested without waiting: backdateLogin rewrites
 * lastLogin so that the next quit or /mcsp played sees a session of a known length. The other
 * tests check the counter tables, the carried distance and the per-stat switches in config.yml.
 */
package com.jalmenex.MCStatsPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * Sessions, /mcsp played, blocks, drops, kills and deaths, distance and switches.
 */
class StatsTest extends ServerTest
{
	/**
	 * Moves the player's login back by the given seconds, as if the session had lasted that long.
	 */
	void backdateLogin(String playerName, int seconds) throws Exception
	{
		// The login is stored to the whole second; starting at a whole second keeps the cut-off
		// part from adding a second to the session.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		// Uses the same pattern as StatsController.now, so the stored text is read back the same
		// way.
		String lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L));
		// Goes through the plug-in's own connection rather than opening a second one on the file.
		PreparedStatement update = StatsPlus.db.getMineCraftDB(null, null).prepareStatement("UPDATE mcsp_general SET lastLogin = ? WHERE playerName = ?");
		update.setString(1, lastLogin);
		update.setString(2, playerName);
		update.executeUpdate();
	}

	@Test
	void quitClosesTheSessionAndGrowsTheTotal() throws Exception
	{
		this.start();
		this.run("join Alice");
		this.backdateLogin("Alice", 3661);
		this.run("money Alice 42.9", "quit Alice");
		// 3661 seconds is 1 h 1 min 1 s, shown as 1:01:01. The balance 42.9 becomes 42 through the
		// int cast in logOut.
		assertEquals("1:01:01|3661|1:01:01|3661|0|42", this.query("SELECT sessionPlaytime, sessionPlaytimeSeconds, totalPlaytime, totalPlaytimeSeconds, isOnline, currency FROM mcsp_general"));

		this.run("join Alice");
		assertEquals("1", this.query("SELECT isOnline FROM mcsp_general"));
		this.backdateLogin("Alice", 60);
		this.run("quit Alice");
		// The new 60-second session is added to the stored 3661, giving 3721, that is 1:02:01.
		assertEquals("0:01:00|60|1:02:01|3721", this.query("SELECT sessionPlaytime, sessionPlaytimeSeconds, totalPlaytime, totalPlaytimeSeconds FROM mcsp_general"));
	}

	@Test
	void playedAnswersForSelfOthersUnknownAndConsole() throws Exception
	{
		this.start();
		this.run("join Alice", "join Bob");
		this.backdateLogin("Bob", 120);
		this.run("quit Bob");
		this.backdateLogin("Alice", 3600);

		// Alice is still online, so getPlayed works out the session from lastLogin and adds it to
		// the stored total of 0.
		assertEquals("[to Alice] Alice has played 1:00:00 in total.\n[to Alice] Alice's session: 1:00:00.\n", this.run("Alice /mcsp played"));
		assertEquals("[to Alice] Bob has played 0:02:00 in total.\n[to Alice] Bob's session: 0:02:00.\n", this.run("Alice /mcsp played Bob"));
		assertEquals("[to Alice] There are no statistics for Nobody.\n", this.run("Alice /mcsp played Nobody"));
		// From the console the messages carry no "[to ...]" prefix.
		assertEquals("Bob has played 0:02:00 in total.\nBob's session: 0:02:00.\n", this.run("/mcsp played Bob"));
		// With no name and a console sender, onCommand returns false and the usage is sent.
		assertEquals("/mcsp played [player]\n", this.run("/mcsp played"));
		// Any first argument other than "played" also returns false, so Alice gets the usage.
		assertEquals("[to Alice] /mcsp played [player]\n", this.run("Alice /mcsp top"));
	}

	@Test
	void blocksDropsKillsAndDeathsAreCounted() throws Exception
	{
		this.start();
		this.run("join Alice", "join Bob", "break Alice stone", "break Alice stone", "place Alice dirt", "drop Bob torch",
				"kill Alice zombie", "kill Alice zombie", "pvp Alice Bob", "die Alice");

		assertEquals("1|2|1|2|1|1|0", this.query("SELECT id, blocksDestroyed, blocksPlaced, creatureKills, playerKills, deaths, itemsDropped FROM mcsp_general WHERE playerName = 'Alice'"));
		assertEquals("2|0|0|1|1", this.query("SELECT id, blocksDestroyed, creatureKills, deaths, itemsDropped FROM mcsp_general WHERE playerName = 'Bob'"));
		// Each entry reads blockID,playerID,type,count: stone destroyed twice by Alice, dirt
		// placed by Alice, and a torch dropped by Bob (player 2, type 2).
		assertEquals("1,1,0,2;3,1,1,1;50,2,2,1;", this.query("SELECT GROUP_CONCAT(blockID || ',' || playerID || ',' || type || ',' || count, ';') || ';' FROM (SELECT * FROM mcsp_mined ORDER BY blockID)"));
		assertEquals("1:STONE 3:DIRT 50:TORCH", this.query("SELECT GROUP_CONCAT(id || ':' || name, ' ') FROM (SELECT * FROM mcsp_blocks ORDER BY id)"));
		// Charid 2 is Bob as the victim of Alice's player kill (type 1); 54 is the zombie type,
		// killed twice (type 0, count 2).
		assertEquals("2,1,1,1;54,1,0,2", this.query("SELECT GROUP_CONCAT(charID || ',' || playerID || ',' || type || ',' || count, ';') FROM (SELECT * FROM mcsp_kills ORDER BY charID)"));
		assertEquals("54|ZOMBIE", this.query("SELECT id, name FROM mcsp_creatures"));
	}

	@Test
	void distanceCarriesFractionsUntilAWholeMetre() throws Exception
	{
		this.start();
		this.run("join Alice", "move Alice 0.6 64 0");
		assertEquals("0", this.query("SELECT metersTraveled FROM mcsp_general"));
		this.run("move Alice 1.2 64 0");
		assertEquals("1", this.query("SELECT metersTraveled FROM mcsp_general"));
		this.run("move Alice 4.0 64 0");
		// The numbers fit moves along x from 0. At 0.6 no whole metre is made and 0.6 is carried;
		// the step to 1.2 makes 1.2, so 1 metre with 0.2 carried; the 2.8 up to 4.0 makes exactly
		// 3 more.
		assertEquals("4", this.query("SELECT metersTraveled FROM mcsp_general"));
	}

	@Test
	void aSwitchedOffStatIsNotCounted() throws Exception
	{
		this.start("stats:", "  version: 0.7.4", "  track:", "    blocksDestroyed: false", "    deaths: false");
		this.run("join Alice", "break Alice stone", "place Alice stone", "die Alice");
		// countBlock and countDeath check the switch before writing anything, so only the place is
		// counted.
		assertEquals("0|1|0", this.query("SELECT blocksDestroyed, blocksPlaced, deaths FROM mcsp_general"));
		// The switched-off break leaves no mcsp_mined row either; only the place's row exists.
		assertEquals("1", this.query("SELECT COUNT(*) FROM mcsp_mined"));
	}
}
