// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit.command;

/** A command that plugin.yml declares; the server hands each use of it to the executor. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * No permission test or usage message on false here, unlike Bukkit.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
