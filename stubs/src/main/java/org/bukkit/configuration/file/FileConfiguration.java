// Stand-in for the server API: settings under paths such as "mysql.host", with defaults, kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration
{
	protected Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options()
	{
		return this.options;
	}

	public void setDefaults(FileConfiguration defaults)
	{
		this.defaults = defaults;
	}

	/**
	 * A section comes back as a plain Map here, whereas Bukkit returns a ConfigurationSection for
	 * it.
	 */
	public Object get(String path)
	{
		Object node = this.values;
		for (String key : path.split("\\."))
		{
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node == null && this.defaults != null ? this.defaults.get(path) : node;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = this.values;
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(section.get(keys[i]) instanceof Map))
			{
				if (value == null)
				{
					return;
				}
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null)
		{
			section.remove(keys[keys.length - 1]);
		}
		else
		{
			section.put(keys[keys.length - 1], value);
		}
	}

	public String getString(String path)
	{
		return getString(path, null);
	}

	public String getString(String path, String def)
	{
		Object value = get(path);
		return value == null || value instanceof Map ? def : value.toString();
	}

	public int getInt(String path, int def)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public boolean getBoolean(String path)
	{
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def)
	{
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public void load(File file) throws IOException, InvalidConfigurationException
	{
		loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public void save(File file) throws IOException
	{
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public abstract String saveToString();

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
