// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
