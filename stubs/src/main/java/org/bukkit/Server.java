// Stand-in for the server API: what a plug-in asks of the server. standin.StandInServer runs it.
package org.bukkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * In Bukkit, Server is an interface; this stub is a class whose maps StandInServer fills directly.
 */
public class Server
{
	private final Logger logger = Logger.getLogger("Server");
	private final PluginManager pluginManager = new PluginManager(this.logger);
	private final ServicesManager servicesManager = new ServicesManager();
	protected final Map<String, Player> players = new LinkedHashMap<String, Player>();
	protected final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public Logger getLogger()
	{
		return this.logger;
	}

	public PluginManager getPluginManager()
	{
		return this.pluginManager;
	}

	public ServicesManager getServicesManager()
	{
		return this.servicesManager;
	}

	public Collection<Player> getOnlinePlayers()
	{
		return this.players.values();
	}

	public PluginCommand getPluginCommand(String name)
	{
		return this.commands.get(name);
	}
}
