// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit.command;

public abstract class Command {
}
