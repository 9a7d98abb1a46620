// Stand-in host server: loads the plug-in jars in plugins/ and turns console lines into what a server
// does when players act. It also serves an in-memory Vault economy. See README for the console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server
{
	private final PrintStream out;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private final CommandSender console = new CommandSender()
	{
		@Override
		public String getName()
		{
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message)
		{
			StandInServer.this.out.println(message);
		}
	};

	public StandInServer(PrintStream out)
	{
		this.out = out;
		getServicesManager().register(Economy.class, name -> this.balances.getOrDefault(name, 0.0));
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StandInServer server = new StandInServer(System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
		{
			server.loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader()));
		}
		server.getLogger().info("Ready; type a console line, or stop");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do
		{
			line = in.readLine();
		}
		while (server.run(line == null ? "stop" : line.trim()));
	}

	/**
	 * Loads the plug-in whose plugin.yml the class loader holds, then calls onLoad and onEnable.
	 */
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception
	{
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet())
		{
			this.commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
		}
		this.plugins.add(plugin);
		try
		{
			// Each plug-in gets onLoad and onEnable right after it is loaded, before the next jar
			// is read, whereas in Bukkit every plug-in's onLoad runs before any onEnable.
			plugin.onLoad();
			plugin.onEnable();
		}
		catch (Throwable e)
		{
			// A plug-in whose onEnable throws stays in the list, and stop still calls its
			// onDisable, whereas Bukkit disables such a plug-in at once.
			getLogger().log(Level.SEVERE, "Error while enabling " + description.getName(), e);
		}
		return plugin;
	}

	/**
	 * Does what one console line says; returns false once the line was stop.
	 */
	public boolean run(String line)
	{
		String[] words = line.split("\\s+");
		try
		{
			if (line.startsWith("/"))
			{
				dispatch(this.console, line.substring(1));
			}
			else if (words.length > 1 && words[1].startsWith("/"))
			{
				dispatch(player(words[0]), line.substring(line.indexOf('/') + 1));
			}
			else
			{
				switch (words[0])
				{
					case "stop":
						for (JavaPlugin plugin : this.plugins)
						{
							plugin.onDisable();
						}
						return false;
					case "join":
						if (this.players.containsKey(words[1]))
						{
							throw new IllegalArgumentException(words[1] + " is already online");
						}
						this.players.put(words[1], new Player(words[1], this.out));
						fire(new PlayerJoinEvent(player(words[1])));
						break;
					case "quit":
						fire(new PlayerQuitEvent(player(words[1])));
						this.players.remove(words[1]);
						break;
					case "break":
						fire(new BlockBreakEvent(new Block(Material.valueOf(words[2].toUpperCase())), player(words[1])));
						break;
					case "place":
						fire(new BlockPlaceEvent(new Block(Material.valueOf(words[2].toUpperCase())), player(words[1])));
						break;
					case "drop":
						fire(new PlayerDropItemEvent(player(words[1]), new Item(new ItemStack(Material.valueOf(words[2].toUpperCase())))));
						break;
					case "move":
						Player mover = player(words[1]);
						Location to = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
						fire(new PlayerMoveEvent(mover, mover.getLocation(), to));
						// The player always moves here, whereas in Bukkit a PlayerMoveEvent can be
						// cancelled and the player then stays put.
						mover.teleport(to);
						break;
					case "kill":
						LivingEntity creature = new LivingEntity(EntityType.valueOf(words[2].toUpperCase()));
						creature.setKiller(player(words[1]));
						fire(new EntityDeathEvent(creature));
						break;
					case "pvp":
						Player victim = player(words[2]);
						victim.setKiller(player(words[1]));
						fire(new EntityDeathEvent(victim));
						victim.setKiller(null);
						break;
					case "die":
						fire(new EntityDeathEvent(player(words[1])));
						break;
					case "money":
						this.balances.put(words[1], Double.parseDouble(words[2]));
						break;
					case "":
						break;
					default:
						this.out.println("Unknown console line: " + line);
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			this.out.println("Missing arguments in: " + line);
		}
		catch (IllegalArgumentException e)
		{
			this.out.println("Bad line '" + line + "': " + e.getMessage());
		}
		return true;
	}

	private Player player(String name)
	{
		Player player = this.players.get(name);
		if (player == null)
		{
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void fire(Event event)
	{
		getPluginManager().callEvent(event);
	}

	private void dispatch(CommandSender sender, String text)
	{
		String[] words = text.trim().split("\\s+");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null)
		{
			sender.sendMessage("Unknown command: " + words[0]);
		}
		else
		{
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}
}
