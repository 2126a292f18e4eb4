/*
 * Handles clicks in the plugin's shop and admin chest menus, which it recognises by view title,
 * and sends each one to a handler for that menu. The handlers fill carts, charge the player and
 * change stored life counts through the plugin. Every click and drag in these menus is cancelled
 * so no item can move, and the raw slot then picks the action. Cart sizes for the buy and upgrade
 * menus, and each admin's chosen target, are kept in maps keyed by player UUID. Actions re-open
 * their menu to redraw it, and a cart is dropped two ticks after a close unless the same menu is
 * open again by then.
 */
package melraro.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import melraro.KeepInventoryLivesCommand;
import melraro.MelraRo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class KIGuiListener implements Listener {

    /**
     * Used to schedule tasks, read and write the life maps, and reach config values and messages.
     */
    private final MelraRo plugin;

    // Per-player session state (amounts in cart)
    private final Map<UUID, Integer> buyCartAmount     = new HashMap<>();
    /**
     * Holds the pending upgrade count per player, like the buy cart above. Every read uses
     * getOrDefault(uuid, 0), so a missing entry means an empty cart.
     */
    private final Map<UUID, Integer> upgradeCartAmount = new HashMap<>();
    // Per-admin session state (which player they're managing)
    private final Map<UUID, UUID> adminTargetPlayer    = new HashMap<>();

    /**
     * Matched with startsWith rather than equals, so any view whose title begins with this text
     * goes to the per-player admin handler.
     */
    private static final String ADMIN_PLAYER_TITLE_PREFIX =
            ChatColor.DARK_PURPLE + "✦ " + ChatColor.RED + "Manage:";

    public KIGuiListener(MelraRo plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks by anything other than a player are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String title = event.getView().getTitle();

        // Only handle our GUIs
        if (!title.equals(KIMainGui.TITLE)
                && !title.equals(KIBuyGui.TITLE)
                && !title.equals(KIUpgradeGui.TITLE)
                && !title.equals(KIAdminGui.TITLE)
                && !title.startsWith(ADMIN_PLAYER_TITLE_PREFIX)) return;

        // The click is cancelled before the slot check, so clicks in the player's own inventory
        // while a menu is open can't move items either.
        event.setCancelled(true);

        // Raw slots 0 to size-1 belong to the menu. A negative slot, such as a click outside the
        // window, or a slot in the player's own inventory stops here after being cancelled.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getInventory().getSize()) return;

        // Exact titles are tested first, and the admin prefix is tested last.
        if (title.equals(KIMainGui.TITLE)) {
            handleMainGui(player, event.getRawSlot());
        } else if (title.equals(KIBuyGui.TITLE)) {
            handleBuyGui(player, event.getRawSlot());
        } else if (title.equals(KIUpgradeGui.TITLE)) {
            handleUpgradeGui(player, event.getRawSlot());
        } else if (title.equals(KIAdminGui.TITLE)) {
            handleAdminGui(player, event.getRawSlot());
        } else if (title.startsWith(ADMIN_PLAYER_TITLE_PREFIX)) {
            handleAdminPlayerGui(player, event.getRawSlot());
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags use the same title test as clicks, so items can't be spread across menu slots.
        if (!(event.getWhoClicked() instanceof Player)) return;
        String title = event.getView().getTitle();
        if (title.equals(KIMainGui.TITLE) || title.equals(KIBuyGui.TITLE)
                || title.equals(KIUpgradeGui.TITLE) || title.equals(KIAdminGui.TITLE)
                || title.startsWith(ADMIN_PLAYER_TITLE_PREFIX)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        String title = event.getView().getTitle();
        if (title.equals(KIBuyGui.TITLE)) {
            // Handlers redraw a menu by opening it again, which closes the old view and fires this
            // event. After two ticks a reopened buy menu is open again, so the cart is kept. It is
            // removed only if the player is offline or looking at another view.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // The player is looked up again by UUID because they may have left within the two
                // ticks, and then getPlayer returns null.
                Player p = Bukkit.getPlayer(player.getUniqueId());
                if (p == null || !p.getOpenInventory().getTitle().equals(KIBuyGui.TITLE)) {
                    buyCartAmount.remove(player.getUniqueId());
                }
            }, 2L);
        } else if (title.equals(KIUpgradeGui.TITLE)) {
            // Same delayed check as the buy menu, applied to the upgrade cart.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                Player p = Bukkit.getPlayer(player.getUniqueId());
                if (p == null || !p.getOpenInventory().getTitle().equals(KIUpgradeGui.TITLE)) {
                    upgradeCartAmount.remove(player.getUniqueId());
                }
            }, 2L);
        }
    }

    // ===== MAIN GUI HANDLER =====

    private void handleMainGui(Player player, int slot) {
        // The slot numbers match the buttons that KIMainGui places. Clicks on any other slot, such
        // as the glass panes, do nothing.
        switch (slot) {
            case 11 -> { // Buy Lives
                playClick(player);
                // The cart starts at zero each time the buy menu is entered from the main menu.
                buyCartAmount.put(player.getUniqueId(), 0);
                KIBuyGui.open(player, plugin, 0);
            }
            case 13 -> { // Upgrade to KeepTotem
                playClick(player);
                upgradeCartAmount.put(player.getUniqueId(), 0);
                KIUpgradeGui.open(player, plugin, 0);
            }
            case 15 -> { // View Lives
                playClick(player);
                // The menu is closed first so the chat output is visible.
                player.closeInventory();
                plugin.displayCurrentLives(player, false);
            }
            case 22 -> { // Help
                playClick(player);
                player.closeInventory();
                getCommand().displayHelpMessage(player);
            }
            case 26 -> { // Admin Panel
                // Players without admin rights see a glass pane in slot 26, but a click there
                // still arrives, so the same three permissions KIMainGui checks are checked again
                // here.
                if (!player.hasPermission("melraro.set") &&
                        !player.hasPermission("melraro.add") &&
                        !player.hasPermission("melraro.remove")) {
                    playFail(player);
                    return;
                }
                playClick(player);
                KIAdminGui.open(player, plugin);
            }
        }
    }

    // ===== BUY GUI HANDLER =====

    private void handleBuyGui(Player player, int slot) {
        UUID uuid = player.getUniqueId();
        // Falls back to 0 when the close handler has already removed the entry.
        int current = buyCartAmount.getOrDefault(uuid, 0);

        // Currency selector
        if (slot == 2) {
            plugin.setPlayerCurrency(uuid, MelraRo.CurrencyType.MONEY);
            playClick(player);
            // Reopens with the current count so the cart survives the redraw for the new currency.
            KIBuyGui.open(player, plugin, current);
            return;
        }
        // The emerald and XP buttons act only when the config allows those payments. Otherwise
        // slots 4 and 6 match no other branch, and the click does nothing.
        if (slot == 4 && plugin.isAllowEmeraldPayment()) {
            plugin.setPlayerCurrency(uuid, MelraRo.CurrencyType.EMERALD);
            playClick(player);
            KIBuyGui.open(player, plugin, current);
            return;
        }
        if (slot == 6 && plugin.isAllowXpPayment()) {
            plugin.setPlayerCurrency(uuid, MelraRo.CurrencyType.XP);
            playClick(player);
            KIBuyGui.open(player, plugin, current);
            return;
        }

        // Decrease buttons (slots 28, 29, 30)
        if (slot == 28 || slot == 29 || slot == 30) {
            // Slot sets the step: 28 subtracts 1, 29 subtracts 5 and 30 subtracts 10.
            int sub = slot == 28 ? 1 : slot == 29 ? 5 : 10;
            // The cart can't go below zero. For example, with 3 in the cart, the minus-5 button
            // plays the fail sound and the cart stays at 3.
            if (current >= sub) {
                current -= sub;
                buyCartAmount.put(uuid, current);
                playClick(player);
                KIBuyGui.open(player, plugin, current);
            } else {
                playFail(player);
            }
            return;
        }

        // Increase buttons (slots 32, 33, 34)
        if (slot == 32 || slot == 33 || slot == 34) {
            // Slot sets the step: 32 adds 1, 33 adds 5 and 34 adds 10. The increase has no upper
            // bound.
            int add = slot == 32 ? 1 : slot == 33 ? 5 : 10;
            current += add;
            buyCartAmount.put(uuid, current);
            playClick(player);
            KIBuyGui.open(player, plugin, current);
            return;
        }

        // Purchase button (slot 40)
        if (slot == 40) {
            if (current <= 0) {
                playFail(player);
                return;
            }
            MelraRo.CurrencyType currency = plugin.getPlayerCurrency(uuid);
            // The int count is multiplied by the per-life price. For example, 4 lives at 250.0
            // cost 1000.0.
            double totalCost = current * plugin.getCostPerLife();

            // Affordability is checked first and the withdraw result is checked separately. Lives
            // are granted only after the withdraw succeeds.
            if (!plugin.canAfford(player, totalCost, currency)) {
                playFail(player);
                return;
            }
            if (!plugin.withdraw(player, totalCost, currency)) {
                playFail(player);
                return;
            }

            // The new lives are added to the existing count. The in-memory map is what KIMainGui
            // reads, and savePlayerLives stores the same value.
            int currentLives = plugin.getPlayerKeepInventoryMap().getOrDefault(uuid, 0);
            int newLives = currentLives + current;
            plugin.getPlayerKeepInventoryMap().put(uuid, newLives);
            plugin.savePlayerLives(uuid, newLives);

            player.sendMessage(plugin.getMessage("shop.purchased",
                    "{amount}", current,
                    "{lives}", plugin.getLifeWordForm(current),
                    "{cost}", plugin.formatCost(totalCost, currency)));
            playSuccess(player);

            // Refresh GUI
            buyCartAmount.put(uuid, 0);
            // The menu is redrawn one tick later with an empty cart, matching the entry just reset
            // to 0.
            Bukkit.getScheduler().runTaskLater(plugin, () ->
                    KIBuyGui.open(player, plugin, 0), 1L);
            return;
        }

        // Back button (slot 45)
        if (slot == 45) {
            playClick(player);
            // Leaving by the back button removes the cart entry outright instead of zeroing it.
            buyCartAmount.remove(uuid);
            KIMainGui.open(player, plugin);
        }
    }

    // ===== UPGRADE GUI HANDLER =====

    private void handleUpgradeGui(Player player, int slot) {
        UUID uuid = player.getUniqueId();
        // Same cart rules as the buy menu, applied to the upgrade cart.
        int current = upgradeCartAmount.getOrDefault(uuid, 0);

        // Currency selector
        if (slot == 2) {
            plugin.setPlayerCurrency(uuid, MelraRo.CurrencyType.MONEY);
            playClick(player);
            KIUpgradeGui.open(player, plugin, current);
            return;
        }
        if (slot == 4 && plugin.isAllowEmeraldPayment()) {
            plugin.setPlayerCurrency(uuid, MelraRo.CurrencyType.EMERALD);
            playClick(player);
            KIUpgradeGui.open(player, plugin, current);
            return;
        }
        if (slot == 6 && plugin.isAllowXpPayment()) {
            plugin.setPlayerCurrency(uuid, MelraRo.CurrencyType.XP);
            playClick(player);
            KIUpgradeGui.open(player, plugin, current);
            return;
        }

        // Decrease buttons (slots 28, 29, 30)
        if (slot == 28 || slot == 29 || slot == 30) {
            int sub = slot == 28 ? 1 : slot == 29 ? 5 : 10;
            if (current >= sub) {
                current -= sub;
                upgradeCartAmount.put(uuid, current);
                playClick(player);
                KIUpgradeGui.open(player, plugin, current);
            } else {
                playFail(player);
            }
            return;
        }

        // Increase buttons (slots 32, 33, 34)
        if (slot == 32 || slot == 33 || slot == 34) {
            int add = slot == 32 ? 1 : slot == 33 ? 5 : 10;
            current += add;
            upgradeCartAmount.put(uuid, current);
            playClick(player);
            KIUpgradeGui.open(player, plugin, current);
            return;
        }

        // Purchase button (slot 40)
        if (slot == 40) {
            if (current <= 0) {
                playFail(player);
                return;
            }
            MelraRo.CurrencyType currency = plugin.getPlayerCurrency(uuid);
            // Uses the per-upgrade price. For example, 3 upgrades at 500.0 cost 1500.0.
            double totalCost = current * plugin.getCostPerUpgrade();

            int normalLives = plugin.getPlayerKeepInventoryMap().getOrDefault(uuid, 0);
            // Each upgrade uses up one normal life, so upgrading 3 needs at least 3. This is
            // checked before money, so no payment is taken when lives are short.
            if (normalLives < current) {
                playFail(player);
                return;
            }
            if (!plugin.canAfford(player, totalCost, currency)) {
                playFail(player);
                return;
            }
            if (!plugin.withdraw(player, totalCost, currency)) {
                playFail(player);
                return;
            }

            // Deduct normal lives, add upgraded lives
            plugin.getPlayerKeepInventoryMap().put(uuid, normalLives - current);
            // The reduced normal count is saved together with the map update.
            plugin.savePlayerLives(uuid, normalLives - current);

            // The upgraded count rises by the same amount. For example, 5 normal and 1 upgraded,
            // after upgrading 3, become 2 normal and 4 upgraded.
            int upgradedLives = plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(uuid, 0);
            plugin.getPlayerUpgradedKeepInventoryMap().put(uuid, upgradedLives + current);
            plugin.savePlayerUpgradedLives(uuid, upgradedLives + current);

            player.sendMessage(plugin.getMessage("upgrade.purchased",
                    "{amount}", current,
                    "{lives}", plugin.getLifeWordForm(current),
                    "{cost}", plugin.formatCost(totalCost, currency)));
            playSuccess(player);

            // Refresh GUI
            upgradeCartAmount.put(uuid, 0);
            Bukkit.getScheduler().runTaskLater(plugin, () ->
                    KIUpgradeGui.open(player, plugin, 0), 1L);
            return;
        }

        // Back button (slot 45)
        if (slot == 45) {
            playClick(player);
            upgradeCartAmount.remove(uuid);
            KIMainGui.open(player, plugin);
        }
    }

    // ===== ADMIN GUI HANDLER =====

    private void handleAdminGui(Player player, int slot) {
        // The size is read from the open view because the back and reload buttons sit on its last
        // row. For a 54-slot menu the back button is slot 45 and reload is slot 53.
        int size = player.getOpenInventory().getTopInventory().getSize();
        int lastRow = size - 9;

        // Back button
        if (slot == lastRow) {
            playClick(player);
            KIMainGui.open(player, plugin);
            return;
        }

        // Reload button
        if (slot == lastRow + 8 && player.hasPermission("melraro.reload")) {
            // Reload needs its own permission. Without it, the slot is not in the player area
            // below, so the click does nothing.
            playClick(player);
            plugin.reloadPluginConfig();
            player.sendMessage(plugin.getMessage("admin.reloaded"));
            player.closeInventory();
            return;
        }

        // Player entries (rows from 1 up to the last row, columns 1-7)
        if (slot >= 0 && slot < lastRow) {
            // Row and column come from the slot index. For example, slot 19 is row 2, column 1.
            // Row 0 and columns 0 and 8 are skipped.
            int row = slot / 9;
            int col = slot % 9;
            if (row >= 1 && col >= 1 && col <= 7) {
                // Player heads fill columns 1–7 from row 1 onward, seven per row. The target is the
                // owner of the clicked head, so players who join or leave after the view was drawn
                // do not change who is picked; a head whose player has left does nothing.
                ItemStack head = player.getOpenInventory().getTopInventory().getItem(slot);
                // Items that are not skulls, or skulls with no owning player, give null and are
                // ignored.
                OfflinePlayer owner = head != null && head.getItemMeta() instanceof SkullMeta skull ? skull.getOwningPlayer() : null;
                Player target = owner != null ? Bukkit.getPlayer(owner.getUniqueId()) : null;
                if (target != null) {
                    playClick(player);
                    // The chosen target is stored so the per-player admin handler knows whose
                    // lives to edit.
                    adminTargetPlayer.put(player.getUniqueId(), target.getUniqueId());
                    KIAdminPlayerGui.open(player, target, plugin);
                }
            }
        }
    }

    // ===== ADMIN PLAYER GUI HANDLER =====

    private void handleAdminPlayerGui(Player player, int slot) {
        // Without a stored target, as when the view was not reached through the player list, every
        // click only plays the fail sound.
        UUID targetUUID = adminTargetPlayer.get(player.getUniqueId());
        if (targetUUID == null) {
            playFail(player);
            return;
        }

        // Normal lives decrease (19, 20, 21)
        if (slot == 19 || slot == 20 || slot == 21) {
            // Lowering counts needs melraro.remove.
            if (!player.hasPermission("melraro.remove")) {
                playFail(player);
                return;
            }
            // Slot sets the step: 19 subtracts 1, 20 subtracts 5 and 21 subtracts 10.
            int sub = slot == 19 ? 1 : slot == 20 ? 5 : 10;
            int current = plugin.getPlayerKeepInventoryMap().getOrDefault(targetUUID, 0);
            // The count is clamped at zero. For example, 3 lives minus 5 gives 0.
            int newVal = Math.max(0, current - sub);
            plugin.getPlayerKeepInventoryMap().put(targetUUID, newVal);
            plugin.savePlayerLives(targetUUID, newVal);
            playClick(player);
            refreshAdminPlayerGui(player, targetUUID);
            return;
        }

        // Normal lives increase (23, 24, 25)
        if (slot == 23 || slot == 24 || slot == 25) {
            // Raising counts needs melraro.add.
            if (!player.hasPermission("melraro.add")) {
                playFail(player);
                return;
            }
            // Slot sets the step: 23 adds 1, 24 adds 5 and 25 adds 10.
            int add = slot == 23 ? 1 : slot == 24 ? 5 : 10;
            int current = plugin.getPlayerKeepInventoryMap().getOrDefault(targetUUID, 0);
            int newVal = current + add;
            plugin.getPlayerKeepInventoryMap().put(targetUUID, newVal);
            plugin.savePlayerLives(targetUUID, newVal);
            playClick(player);
            refreshAdminPlayerGui(player, targetUUID);
            return;
        }

        // KeepTotem lives decrease (28, 29, 30)
        if (slot == 28 || slot == 29 || slot == 30) {
            if (!player.hasPermission("melraro.remove")) {
                playFail(player);
                return;
            }
            // Same steps as above, applied to upgraded lives: 28 subtracts 1, 29 subtracts 5 and
            // 30 subtracts 10, clamped at zero.
            int sub = slot == 28 ? 1 : slot == 29 ? 5 : 10;
            int current = plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(targetUUID, 0);
            int newVal = Math.max(0, current - sub);
            plugin.getPlayerUpgradedKeepInventoryMap().put(targetUUID, newVal);
            plugin.savePlayerUpgradedLives(targetUUID, newVal);
            playClick(player);
            refreshAdminPlayerGui(player, targetUUID);
            return;
        }

        // KeepTotem lives increase (32, 33, 34)
        if (slot == 32 || slot == 33 || slot == 34) {
            if (!player.hasPermission("melraro.add")) {
                playFail(player);
                return;
            }
            // Slot sets the step: 32 adds 1, 33 adds 5 and 34 adds 10.
            int add = slot == 32 ? 1 : slot == 33 ? 5 : 10;
            int current = plugin.getPlayerUpgradedKeepInventoryMap().getOrDefault(targetUUID, 0);
            int newVal = current + add;
            plugin.getPlayerUpgradedKeepInventoryMap().put(targetUUID, newVal);
            plugin.savePlayerUpgradedLives(targetUUID, newVal);
            playClick(player);
            refreshAdminPlayerGui(player, targetUUID);
            return;
        }

        // Reset to zero (40): both normal and KeepTotem lives
        if (slot == 40) {
            // Resetting both counts needs melraro.set.
            if (!player.hasPermission("melraro.set")) {
                playFail(player);
                return;
            }
            plugin.getPlayerKeepInventoryMap().put(targetUUID, 0);
            plugin.savePlayerLives(targetUUID, 0);
            plugin.getPlayerUpgradedKeepInventoryMap().put(targetUUID, 0);
            plugin.savePlayerUpgradedLives(targetUUID, 0);
            playClick(player);
            refreshAdminPlayerGui(player, targetUUID);
            return;
        }

        // Back button (36)
        if (slot == 36) {
            playClick(player);
            // Going back clears the stored target, so the list must be used again to pick a
            // player.
            adminTargetPlayer.remove(player.getUniqueId());
            KIAdminGui.open(player, plugin);
        }
    }

    /**
     * The view is redrawn only while the target is online. If they have left, the admin's view
     * keeps its old numbers even though the stored counts changed.
     */
    private void refreshAdminPlayerGui(Player admin, UUID targetUUID) {
        Player target = Bukkit.getPlayer(targetUUID);
        if (target != null) {
            KIAdminPlayerGui.open(admin, target, plugin);
        }
    }

    // ===== HELPERS =====

    private void playClick(Player player) {
        // Quiet click sound at volume 0.5 and normal pitch.
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
    }

    private void playSuccess(Player player) {
        // The level-up sound at a higher pitch of 1.5 marks a successful purchase.
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.5f, 1.5f);
    }

    private void playFail(Player player) {
        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.5f, 1.0f);
    }

    private KeepInventoryLivesCommand getCommand() {
        // Gets the executor registered for the keepinventory command and casts it, so its help
        // text can be reused.
        return (KeepInventoryLivesCommand) plugin.getCommand("keepinventory").getExecutor();
    }
}
