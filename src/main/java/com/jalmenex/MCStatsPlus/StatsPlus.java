/*
 * Runs the plugin's lifecycle under Bukkit. onLoad prepares logging and the data folder, and
 * onEnable loads or converts the configuration and opens the database. Only if the database opens
 * does onEnable register the command and the event listeners that feed the StatsController. The
 * logger, configuration, database and Vault services are kept in static fields so that code can
 * reach them without the plugin instance, and loadError decides whether onDisable does any work.
 */
package com.jalmenex.MCStatsPlus;

import com.jalmenex.MCStatsPlus.Database.DB;
import com.jalmenex.MCStatsPlus.controller.LogController;
import com.jalmenex.MCStatsPlus.controller.PlayedCommand;
import com.jalmenex.MCStatsPlus.controller.StatsBlockListener;
import com.jalmenex.MCStatsPlus.controller.StatsController;
import com.jalmenex.MCStatsPlus.controller.StatsEntityListener;
import com.jalmenex.MCStatsPlus.controller.StatsPlayerListener;
import com.jalmenex.MCStatsPlus.model.StatsConfig;
import com.jalmenex.MCStatsPlus.model.StatsConvert;

import java.io.File;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class StatsPlus extends JavaPlugin
{
	// Set-up variables.
	private boolean loadError = false;
	/**
	 * Set at the end of onLoad; onEnable checks it and calls onLoad itself if that step has not
	 * run.
	 */
	private boolean initialized = false;
	private StatsController controller;

	private Logger log;

	public static Server currentServer;
	public static PluginManager PM;
	public static DB db = null;
	public static LogController SPLog;

	public static String pluginName;
	public static String pluginVersion;

	public static StatsConfig spConfig;

	boolean converted = false;
	boolean created = false;

	@Override
	public void onLoad()
	{

		// Get the server log as a prefix for our plugin's logText.
		this.log = getServer().getLogger();

		pluginVersion = getDescription().getVersion();
		pluginName = getDescription().getName();

		// Use our own log controller to handle Debug mode
		SPLog = new LogController(log);

		SPLog.info("Loading " + pluginName + " version " + pluginVersion);

		// Ensure the datafolder exists
		File configFolder = getDataFolder();
		// The data folder is created here so that config.yml can be written into it during
		// onEnable.
		if (!configFolder.exists())
		{
			configFolder.mkdir();
		}
		initialized = true;
	}

	@Override
	public void onEnable()
	{
		PM = getServer().getPluginManager();

		pluginVersion = getDescription().getVersion();
		pluginName = getDescription().getName();

		if (!initialized)
		{
			this.onLoad();

			SPLog.writeDebug("info", "Not initialized. Did that now.");
		}
		
		SPLog.info("Enabling " + pluginName);

		currentServer = getServer();

		SPLog.writeDebug("info", "Config stuff");
		// Config stuff
		File configFile = new File(getDataFolder(), "config.yml");
		// The config object is built before the existence check, so it always wraps getConfig(). A
		// missing file gets default values from createInitialConfig, and an existing file is
		// converted for the current version and then saved.
		spConfig = new StatsConfig(getDataFolder().toString(), configFile, getConfig());

			SPLog.writeDebug("info", "Fresh install?");
			if (!configFile.exists())
			{
				SPLog.writeDebug("info", "- Yes");
				// Empty file. Create fresh config.
				spConfig.createInitialConfig();
			}
			else
			{
				SPLog.writeDebug("info", "- No");
				// Convert config if necessary
				StatsConvert SC = new StatsConvert();

				SPLog.writeDebug("info", "Converting config file if needed");
				SC.convertConfig(pluginVersion, configFile);

				spConfig.save();

				SPLog.writeDebug("info", "Finished with config stuff");

			}

		SPLog.writeDebug("info", "StatsController");
		controller = new StatsController();

		SPLog.writeDebug("info", "DB");
			// loadError also tells onDisable to skip saving the configuration and logging players
			// out.
			db = new DB();
		// Without a database connection nothing can be recorded, so the plugin stays idle.
		loadError = db.getMineCraftDB(pluginName, log) == null;

		if (!loadError)
		{
			SPLog.writeDebug("info", "Final stuff");
			this.setupEconomy();
			this.getCommand("mcsp").setExecutor(new PlayedCommand(controller));
			getServer().getPluginManager().registerEvents(new StatsPlayerListener(controller), this);
			getServer().getPluginManager().registerEvents(new StatsEntityListener(controller), this);
			getServer().getPluginManager().registerEvents(new StatsBlockListener(controller), this);

			// The log-out pass runs before the log-in pass for players already online, and the
			// same log-out call runs again in onDisable.
			controller.logOutAllPlayers();
			controller.logInOnlinePlayers();
			
			SPLog.info("Version " + pluginVersion + " enabled!");
		}

	}

	@Override
	public void onDisable()
	{

		// After a failed database setup the plugin stayed idle, so there are no players to log out
		// and no configuration changes to save.
		if (!loadError)
		{
			SPLog.info("Disabling " + pluginName);
			controller.logOutAllPlayers();
			spConfig.save();
		}

	}
	
	/**
	 * Filled by the setup methods from the Bukkit services manager; each field stays null when no
	 * provider is registered.
	 */
	public static Permission permission = null;
	public static Economy economy = null;
	public static Chat chat = null;
	// Vault
	
	private Boolean setupPermissions()
	{
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null)
		{
			permission = permissionProvider.getProvider();
			SPLog.info("Vault installed. Now supporting Permission via Vault! :)");
		}
		return ( permission != null );
	}
	
	private Boolean setupChat()
	{
		RegisteredServiceProvider<Chat> chatProvider = getServer().getServicesManager().getRegistration(Chat.class);
		if(chatProvider != null)
		{
			chat = chatProvider.getProvider();
			SPLog.info("Vault installed. Now supporting Chat via Vault! :)");
		}
		return ( chat != null );
	}
	
	/**
	 * Looks up an Economy provider registered through Vault, stores it in the static field and
	 * returns whether one was found.
	 */
	private Boolean setupEconomy()
	{
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null)
		{
			economy = economyProvider.getProvider();
			SPLog.info("Vault installed. Now supporting Economy Plugins via Vault! :)");
		}
		return ( economy != null );
	}
	// End Vault

}
