/*
 * Builds and opens the 27-slot main shop menu for one player. The menu has a glass background, a
 * status item with normal and upgraded life counts and the economy balance, and buttons for
 * buying, upgrading, viewing lives and help. An admin button appears only for holders of one of
 * three permissions. The slot positions used here are the ones KIGuiListener reacts to, and the
 * listener recognises this view by TITLE. createItem is the shared helper that names items and
 * sets their lore.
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

public class KIMainGui {

    /**
     * The listener compares view titles against this exact string, colour codes included.
     */
    public static final String TITLE = ChatColor.DARK_PURPLE + "✦ "
            + ChatColor.LIGHT_PURPLE + "KeepInventory Shop"
            + ChatColor.DARK_PURPLE + " ✦";

    public static void open(Player player, MelraRo plugin) {
        // Created with a null holder and 27 slots, which makes three rows of nine.
        Inventory gui = Bukkit.createInventory(null, 27, TITLE);

        UUID uuid = player.getUniqueId();
        int normalLives   = plugin.getPlayerKeepInventoryMap().getOrDefault(uuid, 0);
        int upgradedLives = plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(uuid, 0);
        double balance = plugin.getEconomy().getBalance(player);

        // Fill with border glass panes
        ItemStack border = createItem(Material.PURPLE_STAINED_GLASS_PANE, " ", null);
        // Every slot is filled first, and the buttons placed later replace panes in their slots.
        for (int i = 0; i < 27; i++) {
            gui.setItem(i, border);
        }

        // ── Slot 4: Status indicator ──
        boolean isActive = normalLives > 0 || upgradedLives > 0;
        Material statusMat = isActive ? Material.LIME_DYE : Material.RED_DYE;
        String statusTitle = isActive
                ? ChatColor.GREEN + "✔ KeepInventory Active"
                : ChatColor.RED   + "✘ KeepInventory Inactive";
        List<String> statusLore = new ArrayList<>();
        statusLore.add("");
        statusLore.add(ChatColor.WHITE + "Normal Lives: "    + ChatColor.LIGHT_PURPLE + normalLives);
        statusLore.add(ChatColor.WHITE + "KeepTotem Lives: " + ChatColor.LIGHT_PURPLE + upgradedLives);
        statusLore.add("");
        statusLore.add(ChatColor.WHITE + "Balance: " + ChatColor.GREEN + plugin.getEconomy().format(balance));
        gui.setItem(4, createItem(statusMat, statusTitle, statusLore));

        // ── Slot 11: Buy Lives ──
        List<String> buyLore = new ArrayList<>();
        buyLore.add("");
        buyLore.add(ChatColor.WHITE + "Purchase KeepInventory lives");
        // Prices shown here are formatted by the economy provider as money amounts.
        buyLore.add(ChatColor.WHITE + "Cost: " + ChatColor.GREEN
                + plugin.getEconomy().format(plugin.getCostPerLife())
                + ChatColor.WHITE + " per life");
        buyLore.add("");
        buyLore.add(ChatColor.GRAY + "Click to open the Buy menu");
        gui.setItem(11, createItem(Material.EMERALD, ChatColor.GREEN + "Buy Lives", buyLore));

        // ── Slot 13: Upgrade to KeepTotem ──
        List<String> upgradeLore = new ArrayList<>();
        upgradeLore.add("");
        upgradeLore.add(ChatColor.WHITE + "Convert normal lives to KeepTotem");
        upgradeLore.add(ChatColor.WHITE + "Cost: " + ChatColor.GREEN
                + plugin.getEconomy().format(plugin.getCostPerUpgrade())
                + ChatColor.WHITE + " per upgrade");
        // Matches the listener's upgrade rule, where each upgrade uses up one normal life on top
        // of the price.
        upgradeLore.add(ChatColor.WHITE + "Requires: " + ChatColor.LIGHT_PURPLE + "1 normal life"
                + ChatColor.WHITE + " + money");
        upgradeLore.add("");
        upgradeLore.add(ChatColor.GRAY + "Click to open the Upgrade menu");
        gui.setItem(13, createItem(Material.TOTEM_OF_UNDYING,
                ChatColor.LIGHT_PURPLE + "Upgrade to KeepTotem", upgradeLore));

        // ── Slot 15: View Lives ──
        List<String> viewLore = new ArrayList<>();
        viewLore.add("");
        viewLore.add(ChatColor.WHITE + "View your current lives in chat");
        viewLore.add("");
        viewLore.add(ChatColor.GRAY + "Click to view");
        gui.setItem(15, createItem(Material.ENDER_EYE, ChatColor.AQUA + "View Lives", viewLore));

        // ── Slot 22: Help ──
        List<String> helpLore = new ArrayList<>();
        helpLore.add("");
        helpLore.add(ChatColor.WHITE + "View all available commands");
        helpLore.add("");
        helpLore.add(ChatColor.GRAY + "Click to view help");
        gui.setItem(22, createItem(Material.BOOK, ChatColor.YELLOW + "Help", helpLore));

        // ── Slot 26: Admin Panel (permission-gated) ──
        boolean hasAdminPerm = player.hasPermission("melraro.set")
                || player.hasPermission("melraro.add")
                || player.hasPermission("melraro.remove");
        // Without any of these permissions, slot 26 keeps its glass pane. The listener checks the
        // same three permissions again on click.
        if (hasAdminPerm) {
            List<String> adminLore = new ArrayList<>();
            adminLore.add("");
            adminLore.add(ChatColor.WHITE + "Manage other players' lives");
            adminLore.add("");
            adminLore.add(ChatColor.GRAY + "Click to open Admin panel");
            gui.setItem(26, createItem(Material.COMMAND_BLOCK, ChatColor.RED + "Admin Panel", adminLore));
        }

        player.openInventory(gui);
    }

    /**
     * Returns a single item with a display name and, when lore is not null, a lore list. If the
     * material has no meta, the item comes back unnamed. setItemMeta is needed because getItemMeta
     * returns a copy.
     */
    public static ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore != null) meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
