/*
 * Builds a 54-slot shop inventory for buying normal keep-inventory lives, where the cart size is
 * the pendingAmount argument rather than stored state, so each cart change needs open to be called
 * again with the new amount. The player's lives, selected currency and per-life cost come from the
 * plugin. A single total, pendingAmount times costPerLife, drives the cart display, the confirm
 * button and the affordability check. Row 0 shows the payment choices, disabled by configuration
 * where applicable, and row 3 holds the subtract, cart and add controls.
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

/**
 * Buy KeepInventory lives GUI with cart-based shopping.
 *
 * Layout (54 slots):
 * Row 0 (0-8):   payment buttons (money 2, emerald 4, xp 6)
 * Row 1 (9-17):  info display (13)
 * Row 3 (27-35): quantity buttons (-1, -5, -10) [cart display] (+1, +5, +10)
 * Row 4 (36-44): confirm (40)
 * Row 5 (45-53): back (45)
 * All other slots: purple border
 */
public class KIBuyGui {

    public static final String TITLE = ChatColor.DARK_PURPLE + "✦ " + ChatColor.GREEN + "Buy Lives" + ChatColor.DARK_PURPLE + " ✦";

    /**
     * Opens the Buy Lives GUI with current shopping cart state.
     * @param player The player shopping
     * @param plugin Plugin instance
     * @param pendingAmount Current amount in the shopping cart
     */
    public static void open(Player player, MelraRo plugin, int pendingAmount) {
        Inventory gui = Bukkit.createInventory(null, 54, TITLE);

        UUID uuid = player.getUniqueId();
        // Only the normal lives map is read here; KeepTotem lives are not shown in this shop.
        int currentLives = plugin.getPlayerKeepInventoryMap().getOrDefault(uuid, 0);
        MelraRo.CurrencyType currency = plugin.getPlayerCurrency(uuid);
        int costPerLife = plugin.getCostPerLife();
        // Casting to double before multiplying keeps large carts from overflowing int; e.g. 3
        // lives at 100 gives 300.0. This money-unit total is what is passed along with the
        // currency to canAfford and formatCost.
        double totalMoneyCost = (double) pendingAmount * costPerLife;
        // Affordability is computed even for an empty cart, where the total is 0.0, but it is only
        // displayed when pendingAmount > 0.
        boolean canAfford = plugin.canAfford(player, totalMoneyCost, currency);

        // Purple border
        ItemStack border = KIMainGui.createItem(Material.PURPLE_STAINED_GLASS_PANE, " ", null);
        // Slots not overwritten below keep this pane, including the unused rows 2 and the rest of
        // rows 4 and 5.
        for (int i = 0; i < 54; i++) gui.setItem(i, border);

        // === Row 0 (0-8): Payment method selection ===
        // Money button (slot 2)
        boolean moneySelected = currency == MelraRo.CurrencyType.MONEY;
        List<String> moneyLore = new ArrayList<>();
        moneyLore.add("");
        // The money button queries getEconomy() whatever currency is selected, so the economy must
        // be available whenever this GUI opens.
        moneyLore.add(ChatColor.WHITE + "Balance: " + ChatColor.GREEN + plugin.getEconomy().format(plugin.getEconomy().getBalance(player)));
        moneyLore.add(ChatColor.WHITE + "Cost per life: " + ChatColor.GREEN + plugin.getEconomy().format(costPerLife));
        moneyLore.add("");
        // Selection changes the material, name colour and last lore line together, e.g. a gold
        // block with "✔ Selected" instead of a gold ingot.
        moneyLore.add(moneySelected ? ChatColor.GREEN + "✔ Selected" : ChatColor.GRAY + "Click to select");
        gui.setItem(2, KIMainGui.createItem(
                moneySelected ? Material.GOLD_BLOCK : Material.GOLD_INGOT,
                (moneySelected ? ChatColor.GREEN : ChatColor.GOLD) + "✦ Money",
                moneyLore));

        // Emerald button (slot 4)
        if (plugin.isAllowEmeraldPayment()) {
            boolean emeraldSelected = currency == MelraRo.CurrencyType.EMERALD;
            // The emerald price per life is derived from the money price by the plugin; the label
            // drops the plural "s" only when it is exactly 1.
            int emeraldCostPerLife = plugin.getEmeraldCost(costPerLife);
            List<String> emeraldLore = new ArrayList<>();
            emeraldLore.add("");
            emeraldLore.add(ChatColor.WHITE + "You have: " + ChatColor.GREEN + plugin.countEmeralds(player) + " Emeralds");
            emeraldLore.add(ChatColor.WHITE + "Cost per life: " + ChatColor.GREEN + emeraldCostPerLife + " Emerald" + (emeraldCostPerLife == 1 ? "" : "s"));
            emeraldLore.add("");
            emeraldLore.add(emeraldSelected ? ChatColor.GREEN + "✔ Selected" : ChatColor.GRAY + "Click to select");
            gui.setItem(4, KIMainGui.createItem(
                    emeraldSelected ? Material.EMERALD_BLOCK : Material.EMERALD,
                    (emeraldSelected ? ChatColor.GREEN : ChatColor.DARK_GREEN) + "✦ Emeralds",
                    emeraldLore));
        } else {
            // When emerald payment is off, slot 4 still gets a labelled grey pane, so the payment
            // row keeps three positions.
            List<String> disabledLore = new ArrayList<>();
            disabledLore.add("");
            disabledLore.add(ChatColor.RED + "Emerald payment disabled");
            gui.setItem(4, KIMainGui.createItem(Material.GRAY_STAINED_GLASS_PANE, ChatColor.GRAY + "Emeralds (Disabled)", disabledLore));
        }

        // XP button (slot 6)
        if (plugin.isAllowXpPayment()) {
            boolean xpSelected = currency == MelraRo.CurrencyType.XP;
            int xpCostPerLife = plugin.getXpLevelCost(costPerLife);
            List<String> xpLore = new ArrayList<>();
            xpLore.add("");
            // The balance shown is whole XP levels from getLevel(), matching a cost expressed in
            // levels.
            xpLore.add(ChatColor.WHITE + "You have: " + ChatColor.GREEN + player.getLevel() + " XP Levels");
            xpLore.add(ChatColor.WHITE + "Cost per life: " + ChatColor.GREEN + xpCostPerLife + " XP Level" + (xpCostPerLife == 1 ? "" : "s"));
            xpLore.add("");
            xpLore.add(xpSelected ? ChatColor.GREEN + "✔ Selected" : ChatColor.GRAY + "Click to select");
            gui.setItem(6, KIMainGui.createItem(
                    xpSelected ? Material.EXPERIENCE_BOTTLE : Material.GLASS_BOTTLE,
                    (xpSelected ? ChatColor.GREEN : ChatColor.YELLOW) + "✦ XP Levels",
                    xpLore));
        } else {
            List<String> disabledLore = new ArrayList<>();
            disabledLore.add("");
            disabledLore.add(ChatColor.RED + "XP payment disabled");
            gui.setItem(6, KIMainGui.createItem(Material.GRAY_STAINED_GLASS_PANE, ChatColor.GRAY + "XP Levels (Disabled)", disabledLore));
        }

        // Info display (slot 13)
        List<String> infoLore = new ArrayList<>();
        infoLore.add("");
        infoLore.add(ChatColor.WHITE + "Current Lives: " + ChatColor.LIGHT_PURPLE + currentLives);
        // The info panel describes the currently selected currency only, using the plugin's
        // formatting for balance and per-life cost.
        infoLore.add(ChatColor.WHITE + "Your " + getCurrencyName(currency) + ": " + ChatColor.GREEN + plugin.formatBalance(player, currency));
        infoLore.add(ChatColor.WHITE + "Cost per life: " + ChatColor.GREEN + plugin.formatCost(costPerLife, currency));
        gui.setItem(13, KIMainGui.createItem(Material.NETHER_STAR, ChatColor.GREEN + "Buy KeepInventory Lives", infoLore));

        // === Row 3 (27-35): Quantity controls ===
        // Subtract buttons (slots 28-30)
        gui.setItem(28, createSubtractButton(1, pendingAmount));
        // Subtract buttons turn grey when the cart holds fewer than their step. For example, with
        // pendingAmount = 7, -1 and -5 are red and -10 is grey.
        gui.setItem(29, createSubtractButton(5, pendingAmount));
        gui.setItem(30, createSubtractButton(10, pendingAmount));

        // Shopping cart display (slot 31)
        String cartTitle = pendingAmount > 0
                ? ChatColor.GREEN + "" + ChatColor.BOLD + pendingAmount + " " + lifeWord(pendingAmount)
                : ChatColor.GRAY + "0 lives selected";
        List<String> cartLore = new ArrayList<>();
        cartLore.add("");
        // A non-empty cart lists the total and whether it is affordable; an empty cart shows only
        // a hint.
        if (pendingAmount > 0) {
            cartLore.add(ChatColor.WHITE + "Total Cost: " + ChatColor.GREEN + plugin.formatCost(totalMoneyCost, currency));
            if (canAfford) {
                cartLore.add(ChatColor.GREEN + "✔ You can afford this!");
            } else {
                cartLore.add(ChatColor.RED + "✘ Not enough " + getCurrencyName(currency).toLowerCase() + "!");
            }
        } else {
            cartLore.add(ChatColor.GRAY + "Use + buttons to add lives");
        }
        // The stack size is clamped to 1..64: 0 shows one chest so the slot is not empty, 12 shows
        // 12, and 100 shows 64. The lore still carries the exact amount.
        ItemStack cartItem = new ItemStack(Material.CHEST, Math.max(1, Math.min(pendingAmount, 64)));
        ItemMeta cartMeta = cartItem.getItemMeta();
        if (cartMeta != null) {
            cartMeta.setDisplayName(cartTitle);
            cartMeta.setLore(cartLore);
            cartItem.setItemMeta(cartMeta);
        }
        gui.setItem(31, cartItem);

        // Add buttons (slots 32-34)
        gui.setItem(32, createAddButton(1));
        // Add buttons have no cap and ignore affordability; an unaffordable cart is signalled only
        // on the cart and confirm items.
        gui.setItem(33, createAddButton(5));
        gui.setItem(34, createAddButton(10));

        // === Row 4 (36-44): Confirm button ===
        if (pendingAmount > 0) {
            List<String> confirmLore = new ArrayList<>();
            confirmLore.add("");
            confirmLore.add(ChatColor.WHITE + "Buy " + ChatColor.GREEN + pendingAmount + " " + lifeWord(pendingAmount));
            confirmLore.add(ChatColor.WHITE + "for " + ChatColor.GREEN + plugin.formatCost(totalMoneyCost, currency));
            confirmLore.add("");
            if (canAfford) {
                confirmLore.add(ChatColor.GREEN + "✔ Click to confirm purchase");
            } else {
                confirmLore.add(ChatColor.RED + "✘ Not enough " + getCurrencyName(currency).toLowerCase() + "!");
            }
            Material confirmMat = canAfford ? Material.LIME_CONCRETE : Material.RED_CONCRETE;
            gui.setItem(40, KIMainGui.createItem(
                    confirmMat,
                    canAfford ? ChatColor.GREEN + "" + ChatColor.BOLD + "Confirm Purchase" : ChatColor.RED + "" + ChatColor.BOLD + "Cannot Afford",
                    confirmLore));
        } else {
            List<String> emptyLore = new ArrayList<>();
            emptyLore.add("");
            emptyLore.add(ChatColor.GRAY + "Select lives to buy first");
            gui.setItem(40, KIMainGui.createItem(Material.GRAY_CONCRETE, ChatColor.GRAY + "Nothing Selected", emptyLore));
        }

        // === Row 5 (bottom): Back button ===
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add(ChatColor.GRAY + "Return to main menu");
        // Slot 45 is the bottom-left corner of the 54-slot inventory.
        gui.setItem(45, KIMainGui.createItem(Material.ARROW, ChatColor.WHITE + "← Back", backLore));

        player.openInventory(gui);
    }

    private static String getCurrencyName(MelraRo.CurrencyType currency) {
        // MONEY and any other unlisted value fall to the default branch and read "Money".
        switch (currency) {
            case EMERALD: return "Emeralds";
            case XP: return "XP Levels";
            default: return "Money";
        }
    }

    /**
     * The pane's stack size equals the step, capped at 64, so +1, +5 and +10 are distinguishable
     * by count.
     */
    private static ItemStack createAddButton(int amount) {
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(ChatColor.GREEN + "Add " + amount + " to cart");
        ItemStack item = new ItemStack(Material.LIME_STAINED_GLASS_PANE, Math.min(amount, 64));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GREEN + "+" + amount);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private static ItemStack createSubtractButton(int amount, int pendingAmount) {
        // Unlike the cart's lime and red states, a disabled subtract button greys both its
        // material and its display name.
        boolean canSubtract = pendingAmount >= amount;
        Material mat = canSubtract ? Material.RED_STAINED_GLASS_PANE : Material.GRAY_STAINED_GLASS_PANE;
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(canSubtract ? ChatColor.RED + "Remove " + amount + " from cart" : ChatColor.GRAY + "Not enough in cart");
        ItemStack item = new ItemStack(mat, Math.min(amount, 64));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(canSubtract ? ChatColor.RED + "-" + amount : ChatColor.GRAY + "-" + amount);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Returns "life" only for exactly 1, so 0 and 5 both read "lives".
     */
    private static String lifeWord(int count) {
        return count == 1 ? "life" : "lives";
    }
}
