/*
 * Builds a 45-slot inventory that lets an admin view and adjust one target player's two life
 * counts, read from the plugin's normal and upgraded keep-inventory maps. Every slot is first
 * filled with a glass border, then fixed slots are overwritten with the target's head, a
 * remove/display/add row for each count, and the reset and back buttons. The counts are read once
 * in open, so the inventory is a snapshot; showing new values means calling open again. Remove
 * buttons are drawn grey when the count is below their step, while add buttons are always active.
 */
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
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Per-player admin GUI to view and set lives.
 *
 * Layout (45 slots):
 * Row 0 (0-8):   border, player head (4)
 * Row 1 (9-17):  border
 * Row 2 (18-26): Normal lives [-1] [-5] [-10] [display] [+1] [+5] [+10]
 * Row 3 (27-35): KeepTotem lives [-1] [-5] [-10] [display] [+1] [+5] [+10]
 * Row 4 (36-44): [Back] (36), [Reset to zero] (40)
 */
public class KIAdminPlayerGui {

    /**
     * The target's name is embedded between colour codes, so each target gets a different title
     * string.
     */
    public static String getTitle(String targetName) {
        return ChatColor.DARK_PURPLE + "✦ " + ChatColor.RED + "Manage: " + ChatColor.LIGHT_PURPLE + targetName + ChatColor.DARK_PURPLE + " ✦";
    }

    public static void open(Player admin, Player target, MelraRo plugin) {
        // 45 slots are five rows of nine, matching the row layout described in the class comment.
        Inventory gui = Bukkit.createInventory(null, 45, getTitle(target.getName()));

        UUID uuid = target.getUniqueId();
        // getOrDefault makes a player with no entry in either map show 0 lives rather than
        // failing.
        int normal = plugin.getPlayerKeepInventoryMap().getOrDefault(uuid, 0);
        int upg = plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(uuid, 0);

        // Borders
        ItemStack border = KIMainGui.createItem(Material.PURPLE_STAINED_GLASS_PANE, " ", null);
        // Filling all 45 slots first means any slot not set below, such as 18, 26, 27 or 35, stays
        // a border pane.
        for (int i = 0; i < 45; i++) gui.setItem(i, border);

        // --- Row 0 center: player head with current lives ---
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skull = (SkullMeta) head.getItemMeta();
        // If the item meta is not available, the head is still placed in slot 4 but has no owner,
        // name or lore.
        if (skull != null) {
            skull.setOwningPlayer(target);
            skull.setDisplayName(ChatColor.LIGHT_PURPLE + target.getName());
            List<String> headLore = new ArrayList<>();
            headLore.add("");
            headLore.add(ChatColor.WHITE + "Normal Lives: " + ChatColor.LIGHT_PURPLE + normal);
            headLore.add(ChatColor.WHITE + "KeepTotem Lives: " + ChatColor.LIGHT_PURPLE + upg);
            skull.setLore(headLore);
            head.setItemMeta(skull);
        }
        gui.setItem(4, head);

        // --- Normal lives row: [-1][-5][-10] [normal display] [+1][+5][+10] ---
        // Slots 18-26
        gui.setItem(19, createRemoveButton(1, normal, "Normal"));
        // Each remove button compares its step with the current count. For example, with normal =
        // 7, the -1 and -5 buttons are red, while -10 is grey with "Not enough lives".
        gui.setItem(20, createRemoveButton(5, normal, "Normal"));
        gui.setItem(21, createRemoveButton(10, normal, "Normal"));

        List<String> normalLabel = new ArrayList<>();
        normalLabel.add(ChatColor.WHITE + "Current: " + ChatColor.LIGHT_PURPLE + normal);
        gui.setItem(22, KIMainGui.createItem(Material.CHEST, ChatColor.GREEN + "Normal Lives", normalLabel));

        // Add buttons take no current value, so they are never greyed and no upper limit is shown
        // here.
        gui.setItem(23, createAddButton(1, "Normal"));
        gui.setItem(24, createAddButton(5, "Normal"));
        gui.setItem(25, createAddButton(10, "Normal"));

        // --- KeepTotem lives row: slots 27-35 ---
        gui.setItem(28, createRemoveButton(1, upg, "KeepTotem"));
        // The KeepTotem row repeats the normal row's pattern one row lower, using the upg count
        // instead of normal.
        gui.setItem(29, createRemoveButton(5, upg, "KeepTotem"));
        gui.setItem(30, createRemoveButton(10, upg, "KeepTotem"));

        List<String> upgLabel = new ArrayList<>();
        upgLabel.add(ChatColor.WHITE + "Current: " + ChatColor.LIGHT_PURPLE + upg);
        gui.setItem(31, KIMainGui.createItem(Material.ENDER_CHEST, ChatColor.LIGHT_PURPLE + "KeepTotem Lives", upgLabel));

        gui.setItem(32, createAddButton(1, "KeepTotem"));
        gui.setItem(33, createAddButton(5, "KeepTotem"));
        gui.setItem(34, createAddButton(10, "KeepTotem"));

        // --- Reset button ---
        List<String> resetLore = new ArrayList<>();
        resetLore.add("");
        resetLore.add(ChatColor.RED + "Set ALL lives to 0");
        resetLore.add(ChatColor.GRAY + "(Normal + KeepTotem)");
        resetLore.add("");
        resetLore.add(ChatColor.RED + "⚠ Click to reset");
        // Slot 40 is the centre of the bottom row, and slot 36 is its left end.
        gui.setItem(40, KIMainGui.createItem(Material.BARRIER, ChatColor.DARK_RED + "Reset to Zero", resetLore));

        // --- Back button ---
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add(ChatColor.GRAY + "Return to player list");
        gui.setItem(36, KIMainGui.createItem(Material.ARROW, ChatColor.WHITE + "← Back", backLore));

        admin.openInventory(gui);
    }

    /**
     * The type string is inserted as given into both name and lore. The stack size mirrors the
     * step, so +10 shows ten dyes; the 64 cap keeps it within a normal stack.
     */
    private static ItemStack createAddButton(int amount, String type) {
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(ChatColor.GREEN + "Add " + amount + " " + type + " " + lifeWord(amount));
        ItemStack item = new ItemStack(Material.LIME_DYE, Math.min(amount, 64));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GREEN + "+" + amount + " " + type + " " + lifeWord(amount));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private static ItemStack createRemoveButton(int amount, int current, String type) {
        // The button is enabled only when removing would not take the count below zero. Only the
        // material and lore change with canRemove; the display name stays red "-amount" either
        // way.
        boolean canRemove = current >= amount;
        Material mat = canRemove ? Material.RED_DYE : Material.GRAY_DYE;
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(canRemove
                ? ChatColor.RED + "Remove " + amount + " " + type + " " + lifeWord(amount)
                : ChatColor.GRAY + "Not enough lives");
        ItemStack item = new ItemStack(mat, Math.min(amount, 64));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.RED + "-" + amount + " " + type + " " + lifeWord(amount));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Only exactly 1 is singular, so 0 and 5 both give "lives".
     */
    private static String lifeWord(int count) {
        return count == 1 ? "life" : "lives";
    }
}
