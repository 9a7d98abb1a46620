// Stand-in for the server API: a service registered with the server.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T>
{
	private final T provider;

	public RegisteredServiceProvider(T provider)
	{
		this.provider = provider;
	}

	public T getProvider()
	{
		return this.provider;
	}
}
