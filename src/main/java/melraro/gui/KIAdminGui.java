package melraro.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import melraro.MelraRo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Admin panel GUI - shows all online players with their KeepInventory lives.
 * Clicking a player opens the KIAdminPlayerGui.
 *
 * Layout (dynamic rows, 7 player slots per row inset):
 * [purple glass] x9 border
 * [player heads with lives info] rows 1-n
 * [Back button] ... [Reload Config] on the last row
 */
public class KIAdminGui {

    public static final String TITLE = ChatColor.DARK_PURPLE + "✦ " + ChatColor.RED + "Admin Panel" + ChatColor.DARK_PURPLE + " ✦";

    /**
     * Fills every slot with border first so that later setItem calls overwrite only the slots they
     * use. Online players are listed in iteration order, and any that do not fit are left out.
     */
    public static void open(Player admin, MelraRo plugin) {
        int playerCount = Bukkit.getOnlinePlayers().size();
        // rows: 1 top border + rows of 7 player heads + 1 bottom row, clamped to 3-6
        int rows = Math.max(3, Math.min(6, (int) Math.ceil(playerCount / 7.0) + 2));
        // Inventory sizes must be whole rows of 9, from 27 to 54 here.
        int size = rows * 9;

        Inventory gui = Bukkit.createInventory(null, size, TITLE);

        ItemStack border = KIMainGui.createItem(Material.PURPLE_STAINED_GLASS_PANE, " ", null);
        for (int i = 0; i < size; i++) gui.setItem(i, border);

        // Player heads in inset area (slots 10-16, 19-25, 28-34, 37-43 etc.)
        int slot = 10;
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Stops before the bottom row so the Back and Reload buttons are never overwritten. At
            // 6 rows this caps the list at 28 heads (4 rows of 7).
            if (slot >= size - 9) break;
            UUID uuid = p.getUniqueId();
            int normal = plugin.getPlayerKeepInventoryMap().getOrDefault(uuid, 0);
            int upg = plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(uuid, 0);

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta skull = (SkullMeta) head.getItemMeta();
            if (skull != null) {
                // Shows the player's own skin on the head. The meta null check keeps the head
                // usable, without name or lore, if no meta is returned.
                skull.setOwningPlayer(p);
                skull.setDisplayName(ChatColor.LIGHT_PURPLE + p.getName());
                List<String> lore = new ArrayList<>();
                lore.add("");
                lore.add(ChatColor.WHITE + "Normal Lives: " + ChatColor.LIGHT_PURPLE + normal);
                lore.add(ChatColor.WHITE + "KeepTotem Lives: " + ChatColor.LIGHT_PURPLE + upg);
                lore.add("");
                lore.add(ChatColor.GRAY + "Click to manage");
                skull.setLore(lore);
                head.setItemMeta(skull);
            }
            gui.setItem(slot, head);
            slot++;
            // skip to next row if hitting right edge
            if (slot % 9 == 8) slot += 2;
        }

        // Back button (bottom-left)
        int lastRow = size - 9;
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add(ChatColor.GRAY + "Return to main menu");
        // Placed after the heads. The break above keeps this slot free, so no head is replaced.
        gui.setItem(lastRow, KIMainGui.createItem(Material.ARROW, ChatColor.WHITE + "← Back", backLore));

        // Reload Config button (reload permission only, bottom-right)
        if (admin.hasPermission("melraro.reload")) {
            List<String> reloadLore = new ArrayList<>();
            reloadLore.add("");
            reloadLore.add(ChatColor.WHITE + "Reload the plugin configuration");
            reloadLore.add("");
            reloadLore.add(ChatColor.GRAY + "Click to reload");
            gui.setItem(lastRow + 8, KIMainGui.createItem(Material.REPEATER, ChatColor.YELLOW + "Reload Config", reloadLore));
        }

        admin.openInventory(gui);
    }
}
