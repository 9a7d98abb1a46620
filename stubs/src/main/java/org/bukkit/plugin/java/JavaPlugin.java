// Stand-in for the server API: the base of a plug-in's main class, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder)
	{
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public Server getServer()
	{
		return this.server;
	}

	public PluginDescriptionFile getDescription()
	{
		return this.description;
	}

	public File getDataFolder()
	{
		return this.dataFolder;
	}

	public PluginCommand getCommand(String name)
	{
		// Returns the command whichever plug-in declared it, whereas Bukkit gives null for a
		// command that belongs to another plug-in.
		return this.server.getPluginCommand(name);
	}

	/**
	 * config.yml of the data folder, with the config.yml packed in the plug-in as its defaults.
	 */
	public FileConfiguration getConfig()
	{
		if (this.config == null)
		{
			this.config = new YamlConfiguration();
			File file = new File(this.dataFolder, "config.yml");
			try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml"))
			{
				if (defaults != null)
				{
					YamlConfiguration defaultConfig = new YamlConfiguration();
					defaultConfig.loadFromString(new String(defaults.readAllBytes(), StandardCharsets.UTF_8));
					this.config.setDefaults(defaultConfig);
				}
				if (file.exists())
				{
					this.config.load(file);
				}
			}
			catch (Exception e)
			{
				this.server.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
			}
		}
		return this.config;
	}

	public void onLoad()
	{
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}
}
