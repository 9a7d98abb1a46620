// Stand-in for the Vault API: the economy service, with the one member the plug-in calls.
package net.milkbowl.vault.economy;

public interface Economy
{
	public double getBalance(String playerName);
}
