// Stand-in for the server API: a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin
{
}
