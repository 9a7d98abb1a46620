// Stand-in for the Vault API: only the type that the plug-in names.
package net.milkbowl.vault.permission;

public abstract class Permission
{
}
