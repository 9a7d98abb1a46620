// Stand-in for the server API: a configuration read from and written as YAML.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	@Override
	public String saveToString()
	{
		if (options().copyDefaults() && this.defaults != null)
		{
			copyMissing(this.defaults.values, this.values);
		}
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Only the values are dumped, so comment lines from the loaded text are lost on save,
		// unlike Bukkit, which writes a leading header back by default.
		return this.values.isEmpty() ? "" : new Yaml(dumperOptions).dump(this.values);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException
	{
		Object loaded;
		try
		{
			loaded = new Yaml().load(contents);
		}
		catch (RuntimeException e)
		{
			throw new InvalidConfigurationException(e.getMessage());
		}
		if (loaded != null && !(loaded instanceof Map))
		{
			throw new InvalidConfigurationException("Top level is not a map");
		}
		this.values = loaded == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) loaded;
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(Map<String, Object> from, Map<String, Object> to)
	{
		for (Map.Entry<String, Object> entry : from.entrySet())
		{
			Object value = entry.getValue();
			if (value instanceof Map)
			{
				if (!(to.get(entry.getKey()) instanceof Map))
				{
					to.put(entry.getKey(), new LinkedHashMap<String, Object>());
				}
				copyMissing((Map<String, Object>) value, (Map<String, Object>) to.get(entry.getKey()));
			}
			else
			{
				to.putIfAbsent(entry.getKey(), value);
			}
		}
	}
}
