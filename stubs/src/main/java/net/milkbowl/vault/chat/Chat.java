// Stand-in for the Vault API: only the type that the plug-in names.
package net.milkbowl.vault.chat;

public abstract class Chat
{
}
