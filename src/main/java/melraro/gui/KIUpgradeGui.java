/*
 * Builds and opens a 54-slot chest menu where a player picks a payment currency, sets how many
 * normal lives to convert into KeepTotem lives, and confirms. The class keeps no state of its own.
 * Every figure shown comes from the pendingAmount argument and the plugin's maps and settings at
 * the moment open runs. open works out affordability and life checks once, near the top, and
 * reuses those flags to colour the cart and confirm slots. Items come from KIMainGui.createItem or
 * from the local button helpers.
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
 * Has only static members; the menu's contents are rebuilt from scratch on every call to open.
 */
public class KIUpgradeGui {

    /**
     * The click handler recognises this menu by its title, so changing the colours or
     * symbols here stops clicks from being handled.
     */
    public static final String TITLE = ChatColor.DARK_PURPLE + "✦ " + ChatColor.LIGHT_PURPLE + "Upgrade to KeepTotem" + ChatColor.DARK_PURPLE + " ✦";

    /**
     * pendingAmount is the cart size; zero or a negative value gives the empty cart text, a grey
     * "Nothing Selected" button and canUpgrade false.
     */
    public static void open(Player player, MelraRo plugin, int pendingAmount) {
        Inventory gui = Bukkit.createInventory(null, 54, TITLE);
        UUID uuid = player.getUniqueId();

        // A player with no entry in either map counts as having 0 lives of that kind.
        int normalLives = plugin.getPlayerKeepInventoryMap().getOrDefault(uuid, 0);
        int upgradedLives = plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(uuid, 0);
        MelraRo.CurrencyType currency = plugin.getPlayerCurrency(uuid);
        double costPerUpgrade = plugin.getCostPerUpgrade();
        // For 3 upgrades at a cost of 250.0 this is 750.0; the same figure goes, together with the
        // selected currency, to canAfford and formatCost, whatever that currency is.
        double totalMoneyCost = pendingAmount * costPerUpgrade;
        boolean canAfford = plugin.canAfford(player, totalMoneyCost, currency);
        boolean hasLives = normalLives >= pendingAmount;
        // All three must hold: with 4 pending and 3 normal lives, hasLives is false, so the cart
        // shows the shortfall and the confirm button turns red.
        boolean canUpgrade = canAfford && hasLives && pendingAmount > 0;

        // Every slot is filled with the border first, so the later setItem calls replace only the
        // slots they use and the rest stay purple panes.
        ItemStack border = KIMainGui.createItem(Material.PURPLE_STAINED_GLASS_PANE, " ", null);
        for (int i = 0; i < 54; i++) {
            gui.setItem(i, border);
        }

        // ── Row 1: Currency selector (Money / Emeralds / XP) ──
        boolean moneySelected = (currency == MelraRo.CurrencyType.MONEY);
        List<String> moneyLore = new ArrayList<>();
        moneyLore.add("");
        // The money balance is shown even when another currency is selected, and it is formatted
        // by the economy provider.
        moneyLore.add(ChatColor.WHITE + "Balance: " + ChatColor.GREEN + plugin.getEconomy().format(plugin.getEconomy().getBalance(player)));
        moneyLore.add(ChatColor.WHITE + "Cost per upgrade: " + ChatColor.GREEN + plugin.getEconomy().format(costPerUpgrade));
        moneyLore.add("");
        moneyLore.add(moneySelected ? ChatColor.GREEN + "✔ Selected" : ChatColor.GRAY + "Click to select");
        gui.setItem(2, KIMainGui.createItem(
                moneySelected ? Material.GOLD_BLOCK : Material.GOLD_INGOT,
                (moneySelected ? ChatColor.GREEN : ChatColor.GOLD) + "✦ Money",
                moneyLore));

        // When emerald payment is off, slot 4 still gets a grey pane, so the three currency slots
        // keep the same positions.
        if (plugin.isAllowEmeraldPayment()) {
            boolean emeraldSelected = (currency == MelraRo.CurrencyType.EMERALD);
            // The emerald price is derived by the plugin from the money cost per upgrade, and the
            // label drops the plural only when it is exactly 1.
            int emeraldCostPerUpgrade = plugin.getEmeraldCost(costPerUpgrade);
            List<String> emeraldLore = new ArrayList<>();
            emeraldLore.add("");
            emeraldLore.add(ChatColor.WHITE + "You have: " + ChatColor.GREEN + plugin.countEmeralds(player) + " Emeralds");
            emeraldLore.add(ChatColor.WHITE + "Cost per upgrade: " + ChatColor.GREEN + emeraldCostPerUpgrade + " Emerald" + (emeraldCostPerUpgrade == 1 ? "" : "s"));
            emeraldLore.add("");
            emeraldLore.add(emeraldSelected ? ChatColor.GREEN + "✔ Selected" : ChatColor.GRAY + "Click to select");
            gui.setItem(4, KIMainGui.createItem(
                    emeraldSelected ? Material.EMERALD_BLOCK : Material.EMERALD,
                    (emeraldSelected ? ChatColor.GREEN : ChatColor.DARK_GREEN) + "✦ Emeralds",
                    emeraldLore));
        } else {
            List<String> disabledLore = new ArrayList<>();
            disabledLore.add("");
            disabledLore.add(ChatColor.RED + "Emerald payment disabled");
            gui.setItem(4, KIMainGui.createItem(
                    Material.GRAY_STAINED_GLASS_PANE,
                    ChatColor.GRAY + "Emeralds (Disabled)",
                    disabledLore));
        }

        if (plugin.isAllowXpPayment()) {
            boolean xpSelected = (currency == MelraRo.CurrencyType.XP);
            // The level price is derived from the money cost by the plugin, just as the emerald
            // price is, and is compared against player.getLevel() in the label.
            int xpCostPerUpgrade = plugin.getXpLevelCost(costPerUpgrade);
            List<String> xpLore = new ArrayList<>();
            xpLore.add("");
            xpLore.add(ChatColor.WHITE + "You have: " + ChatColor.GREEN + player.getLevel() + " XP Levels");
            xpLore.add(ChatColor.WHITE + "Cost per upgrade: " + ChatColor.GREEN + xpCostPerUpgrade + " XP Level" + (xpCostPerUpgrade == 1 ? "" : "s"));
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
            gui.setItem(6, KIMainGui.createItem(
                    Material.GRAY_STAINED_GLASS_PANE,
                    ChatColor.GRAY + "XP Levels (Disabled)",
                    disabledLore));
        }

        // ── Row 2 center: Info card ──
        List<String> infoLore = new ArrayList<>();
        infoLore.add("");
        infoLore.add(ChatColor.WHITE + "Normal Lives: " + ChatColor.LIGHT_PURPLE + normalLives);
        infoLore.add(ChatColor.WHITE + "KeepTotem Lives: " + ChatColor.LIGHT_PURPLE + upgradedLives);
        infoLore.add("");
        // Unlike the money tile, the info card shows the balance and cost in whichever currency is
        // selected.
        infoLore.add(ChatColor.WHITE + "Your " + getCurrencyName(currency) + ": " + ChatColor.GREEN + plugin.formatBalance(player, currency));
        infoLore.add(ChatColor.WHITE + "Cost per upgrade: " + ChatColor.GREEN + plugin.formatCost(costPerUpgrade, currency));
        infoLore.add("");
        infoLore.add(ChatColor.WHITE + "Each upgrade also consumes " + ChatColor.LIGHT_PURPLE + "1 normal life");
        gui.setItem(13, KIMainGui.createItem(Material.TOTEM_OF_UNDYING,
                ChatColor.LIGHT_PURPLE + "Upgrade to KeepTotem", infoLore));

        // ── Row 4 (center 28-34): Quantity controls ──
        gui.setItem(28, createSubtractButton(1, pendingAmount));
        gui.setItem(29, createSubtractButton(5, pendingAmount));
        gui.setItem(30, createSubtractButton(10, pendingAmount));

        String cartTitle = pendingAmount > 0
                ? ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + pendingAmount + " upgrade" + (pendingAmount == 1 ? "" : "s")
                : ChatColor.GRAY + "0 upgrades selected";

        List<String> cartLore = new ArrayList<>();
        cartLore.add("");
        if (pendingAmount > 0) {
            cartLore.add(ChatColor.WHITE + "Currency Cost: " + ChatColor.GREEN + plugin.formatCost(totalMoneyCost, currency));
            cartLore.add(ChatColor.WHITE + "Lives Required: " + ChatColor.LIGHT_PURPLE + pendingAmount + " normal " + lifeWord(pendingAmount));
            cartLore.add("");
            if (!hasLives) {
                // With 5 pending and 2 normal lives, this reads "Need 3 more normal lives".
                int needed = pendingAmount - normalLives;
                cartLore.add(ChatColor.RED + "✘ Need " + needed + " more normal " + lifeWord(needed));
            }
            // Both failure lines can show at once; the ready line is added only when neither
            // applies.
            if (!canAfford) {
                cartLore.add(ChatColor.RED + "✘ Not enough " + currency.getDisplayName().toLowerCase());
            }
            if (canUpgrade) {
                cartLore.add(ChatColor.GREEN + "✔ Ready to upgrade!");
            }
        } else {
            cartLore.add(ChatColor.GRAY + "Use + buttons to add upgrades");
        }

        // The stack count is clamped to 1..64: an empty cart still shows one star and 100 pending
        // shows 64, while the exact number stays in the title.
        ItemStack cartItem = new ItemStack(Material.NETHER_STAR, Math.max(1, Math.min(pendingAmount, 64)));
        ItemMeta cartMeta = cartItem.getItemMeta();
        // getItemMeta can return null; in that case the star is placed without a name or lore.
        if (cartMeta != null) {
            cartMeta.setDisplayName(cartTitle);
            cartMeta.setLore(cartLore);
            cartItem.setItemMeta(cartMeta);
        }
        gui.setItem(31, cartItem);

        gui.setItem(32, createAddButton(1));
        gui.setItem(33, createAddButton(5));
        gui.setItem(34, createAddButton(10));

        // ── Row 5 center: Confirm button ──
        if (pendingAmount > 0) {
            List<String> confirmLore = new ArrayList<>();
            confirmLore.add("");
            confirmLore.add(ChatColor.WHITE + "Upgrade " + ChatColor.LIGHT_PURPLE + pendingAmount + " " + lifeWord(pendingAmount));
            confirmLore.add(ChatColor.WHITE + "for " + ChatColor.GREEN + plugin.formatCost(totalMoneyCost, currency)
                    + ChatColor.WHITE + " + " + ChatColor.LIGHT_PURPLE + pendingAmount + " normal " + lifeWord(pendingAmount));
            confirmLore.add("");
            if (canUpgrade) {
                confirmLore.add(ChatColor.GREEN + "✔ Click to confirm upgrade");
            } else {
                if (!hasLives) confirmLore.add(ChatColor.RED + "✘ Not enough normal lives!");
                if (!canAfford) confirmLore.add(ChatColor.RED + "✘ Not enough " + currency.getDisplayName().toLowerCase() + "!");
            }

            // Lime means every check passed; red means at least one failure line is listed in the
            // lore.
            Material confirmMat = canUpgrade ? Material.LIME_CONCRETE : Material.RED_CONCRETE;
            gui.setItem(40, KIMainGui.createItem(confirmMat,
                    canUpgrade
                            ? ChatColor.GREEN + "" + ChatColor.BOLD + "Confirm Upgrade"
                            : ChatColor.RED + "" + ChatColor.BOLD + "Cannot Upgrade",
                    confirmLore));
        } else {
            List<String> emptyLore = new ArrayList<>();
            emptyLore.add("");
            emptyLore.add(ChatColor.GRAY + "Select upgrades first");
            gui.setItem(40, KIMainGui.createItem(Material.GRAY_CONCRETE,
                    ChatColor.GRAY + "Nothing Selected", emptyLore));
        }

        // ── Bottom-left: Back button ──
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add(ChatColor.GRAY + "Return to main menu");
        // Slot 45 is the first slot of the sixth row, the bottom-left corner.
        gui.setItem(45, KIMainGui.createItem(Material.ARROW, ChatColor.WHITE + "← Back", backLore));

        // Opening the new inventory replaces whatever menu the player had open, which is how a
        // redraw with a new pendingAmount takes effect.
        player.openInventory(gui);
    }

    /**
     * MONEY and any other value fall to the default, so the info card reads "Your Balance:" for
     * money.
     */
    private static String getCurrencyName(MelraRo.CurrencyType currency) {
        switch (currency) {
            case EMERALD: return "Emeralds";
            case XP: return "XP Levels";
            default: return "Balance";
        }
    }

    private static ItemStack createAddButton(int amount) {
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(ChatColor.GREEN + "Add " + amount + " to cart");
        // The stack size mirrors the step (1, 5 or 10), capped at 64, so each button shows its
        // amount at a glance.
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
        // With 7 in the cart, -1 and -5 are red while -10 is grey; the button is placed in every
        // case, and only its look and lore change.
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
     * Only a count of exactly 1 is singular; 0 and negative counts read "lives".
     */
    private static String lifeWord(int count) { return count == 1 ? "life" : "lives"; }
}
