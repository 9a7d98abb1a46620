// Stand-in for the server API: hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager
{
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Method> methods = new ArrayList<Method>();
	private final Logger log;

	public PluginManager(Logger log)
	{
		this.log = log;
	}

	/**
	 * The plugin argument is ignored here, whereas Bukkit throws when the plug-in is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
			{
				this.listeners.add(listener);
				this.methods.add(method);
			}
		}
	}

	public void callEvent(Event event)
	{
		for (int i = 0; i < this.methods.size(); i++)
		{
			Method method = this.methods.get(i);
			if (method.getParameterTypes()[0].isInstance(event))
			{
				try
				{
					method.invoke(this.listeners.get(i), event);
				}
				catch (IllegalAccessException | InvocationTargetException e)
				{
					this.log.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method, e.getCause() == null ? e : e.getCause());
				}
			}
		}
	}
}
