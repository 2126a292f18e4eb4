package melraro;

import melraro.gui.KIMainGui;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor of /keepinventory: a player opens the shop's main menu, or with "help" gets the help
 * lines from config.yml. Other senders, such as the console, are refused.
 */
public class KeepInventoryLivesCommand implements CommandExecutor {

    private final MelraRo plugin;

    public KeepInventoryLivesCommand(MelraRo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The menus and the help lines need a player, so any other sender gets players-only
        // instead. Returning true keeps Bukkit from also printing the command's usage.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessage("players-only"));
            return true;
        }
        // Only the first argument counts, in any case; any other argument, or none, opens the
        // menu.
        if (args.length > 0 && args[0].equalsIgnoreCase("help")) {
            displayHelpMessage(player);
        } else {
            KIMainGui.open(player, plugin);
        }
        return true;
    }

    /**
     * Also called by the main menu's Help button.
     */
    public void displayHelpMessage(Player player) {
        for (String line : plugin.getConfig().getStringList("messages.help")) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
        }
    }
}
