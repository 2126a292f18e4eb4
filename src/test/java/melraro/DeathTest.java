/*
 * Kills alice while she holds three diamonds in slot 0 and is at level 12, and checks which death
 * path runs. A KeepTotem life stops the death itself, and a normal life lets her die but keeps
 * items and level. With neither, she loses both.
 */
package melraro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeathTest extends PluginTest {

    @BeforeEach
    void fillInventory() {
        alice.getInventory().addItem(new ItemStack(Material.DIAMOND, 3));
        alice.setLevel(12);
    }

    @Test
    void keepTotemLifeSavesPlayerAndPlaysAnimation() {
        plugin.getPlayerUpgradedKeepInventoryMap().put(alice.getUniqueId(), 1);
        plugin.getPlayerKeepInventoryMap().put(alice.getUniqueId(), 1);
        // With no totem held the resurrect event arrives cancelled and the KeepTotem handler
        // uncancels it; since she never dies, the normal life is left and the level stays 12.
        server.damageFatally(alice);
        assertEquals(0, keepTotemLives(alice));
        assertEquals(1, normalLives(alice));
        assertEquals(List.of("A KeepInventory life was used!", "Normal Lives: 1", "KeepTotem Lives: 0"), messages(alice));
        assertEquals(12, alice.getLevel());

        // After the first tick one armor stand wears the totem; it is still there 98 ticks later
        // and gone after one more, on the hundredth tick.
        server.tick(1);
        List<Entity> entities = server.getWorld().getEntities();
        assertEquals(1, entities.size());
        ItemStack helmet = ((ArmorStand) entities.get(0)).getHelmet();
        assertEquals(Material.TOTEM_OF_UNDYING, helmet.getType());
        assertEquals(1164, helmet.getItemMeta().getCustomModelData());
        assertTrue(alice.getSounds().contains(Sound.ITEM_TOTEM_USE));
        server.tick(98);
        assertEquals(1, server.getWorld().getEntities().size());
        server.tick(1);
        assertTrue(server.getWorld().getEntities().isEmpty());
    }

    @Test
    void heldTotemIsUsedBeforeKeepTotemLife() {
        plugin.getPlayerUpgradedKeepInventoryMap().put(alice.getUniqueId(), 1);
        alice.getInventory().setItem(0, new ItemStack(Material.TOTEM_OF_UNDYING));
        // A real totem leaves the event uncancelled, so the handler returns at once: the totem is
        // used up and no lives message is sent.
        server.damageFatally(alice);
        assertEquals(1, keepTotemLives(alice));
        assertNull(alice.getInventory().getItem(0));
        assertTrue(alice.getMessages().isEmpty());
    }

    @Test
    void normalLifeKeepsInventoryAndLevel() {
        plugin.getPlayerKeepInventoryMap().put(alice.getUniqueId(), 2);
        server.damageFatally(alice);
        assertEquals(1, normalLives(alice));
        assertEquals(3, alice.getInventory().getItem(0).getAmount());
        assertEquals(12, alice.getLevel());
        assertEquals("A KeepInventory life was used!", messages(alice).get(0));
        // No entities in the world means no items or experience were dropped.
        assertTrue(server.getWorld().getEntities().isEmpty());
    }

    @Test
    void withoutLivesTheInventoryIsLost() {
        server.damageFatally(alice);
        assertNull(alice.getInventory().getItem(0));
        // Without lives the server's usual death rules apply: the inventory empties and the level
        // falls to 0.
        assertEquals(0, alice.getLevel());
        assertTrue(alice.getMessages().isEmpty());
    }
}
