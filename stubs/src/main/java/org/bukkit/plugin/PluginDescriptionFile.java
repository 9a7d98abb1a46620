// Stand-in for the server API: the name, version, main class and commands read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream)
	{
		this.values = new Yaml().load(stream);
	}

	public String getName()
	{
		// A missing name, version or main gives the text null here, whereas Bukkit rejects such a
		// plugin.yml with an InvalidDescriptionException.
		return String.valueOf(this.values.get("name"));
	}

	public String getVersion()
	{
		return String.valueOf(this.values.get("version"));
	}

	public String getMain()
	{
		return String.valueOf(this.values.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands()
	{
		Object commands = this.values.get("commands");
		return commands == null ? Collections.emptyMap() : (Map<String, Map<String, Object>>) commands;
	}
}
