/*
 * Shared base for the plugin tests. Each test gets a new temporary folder, its own StandInServer
 * and economy, the plugin enabled by that server, and alice online. The helpers click menu slots,
 * read an open menu's title and items, and strip colour codes from item text and chat. They also
 * read lives counts straight from the plugin's maps.
 */
package melraro;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInEconomy;
import standin.StandInServer;

/**
 * Starts the stand-in server in a fresh folder, with the stand-in economy, and enables the plugin
 * through it; alice is online.
 */
abstract class PluginTest {

    @TempDir
    File dir;
    final StandInEconomy economy = new StandInEconomy();
    StandInServer server;
    MelraRo plugin;
    Player alice;

    @BeforeEach
    void startServer() {
        server = new StandInServer(dir, economy, line -> { });
        plugin = (MelraRo) server.start();
        alice = server.join("alice");
    }

    /** Each click is followed by a tick, as on the console. */
    void click(Player player, int... slots) {
        for (int slot : slots) {
            server.click(player, slot);
            server.tick(1);
        }
    }

    String title(Player player) {
        return player.getOpenInventory().getTitle();
    }

    ItemStack item(Player player, int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    String text(ItemStack item) {
        // Joins the display name and every lore line with " | ", so a blank lore line becomes an
        // empty field, as in "bob |  | Normal Lives: 3".
        return ChatColor.stripColor(item.getItemMeta().getDisplayName() + " | " + String.join(" | ", item.getItemMeta().getLore()));
    }

    List<String> messages(Player player) {
        return player.getMessages().stream().map(ChatColor::stripColor).collect(Collectors.toList());
    }

    int normalLives(Player player) {
        // Reads the map rather than lives.yml, and a player with no entry counts as 0.
        return plugin.getPlayerKeepInventoryMap().getOrDefault(player.getUniqueId(), 0);
    }

    int keepTotemLives(Player player) {
        return plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(player.getUniqueId(), 0);
    }
}
