// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit.inventory;

/** The 36 slots of a player's own inventory; the first is the one held in the main hand. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36, "Crafting");
    }

    /**
     * Bukkit uses the held slot and never returns null.
     */
    public ItemStack getItemInMainHand() {
        return getItem(0);
    }
}
