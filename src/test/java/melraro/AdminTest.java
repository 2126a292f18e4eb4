/*
 * Drives the admin pages through the menus a player opens with /keepinventory. Before each test,
 * alice is made an operator and bob joins with three normal lives. Each test clicks slots in
 * order, then checks the two lives maps, the saved lives.yml, chat and the sounds heard. Which
 * buttons act depends on the clicking player's permissions.
 */
package melraro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import melraro.gui.KIAdminGui;
import melraro.gui.KIAdminPlayerGui;
import melraro.gui.KIMainGui;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminTest extends PluginTest {

    Player bob;

    @BeforeEach
    void joinBob() {
        // Operator status gives alice the admin panel; bob, without it, is refused in
        // panelNeedsPermission.
        alice.setOp(true);
        bob = server.join("bob");
        plugin.getPlayerKeepInventoryMap().put(bob.getUniqueId(), 3);
    }

    @Test
    void panelListsPlayersAndManagesLives() {
        server.dispatchCommand(alice, "keepinventory");
        click(alice, 26);
        assertEquals(KIAdminGui.TITLE, title(alice));
        // Slot 10 holds alice, who joined first, so bob's head is at 11; the blank lore lines show
        // as the empty fields between separators.
        assertEquals("bob |  | Normal Lives: 3 | KeepTotem Lives: 0 |  | Click to manage", text(item(alice, 11)));
        assertTrue(item(alice, 11).getItemMeta() instanceof SkullMeta);

        click(alice, 11);
        assertEquals(KIAdminPlayerGui.getTitle("bob"), title(alice));
        // After this sequence bob's normal lives have gone from 3 to 0 and his KeepTotem lives
        // from 0 to 5, and slot 31 shows the new KeepTotem count as its second lore line.
        click(alice, 25, 19, 21, 20, 32, 33, 28);
        assertEquals(0, normalLives(bob));
        assertEquals(5, keepTotemLives(bob));
        assertEquals("Current: 5", text(item(alice, 31)).split(" \\| ")[1]);

        // Slot 36 leads back to the player list.
        click(alice, 36);
        assertEquals(KIAdminGui.TITLE, title(alice));
    }

    @Test
    void resetToZeroClearsBothCounts() {
        plugin.getPlayerUpgradedKeepInventoryMap().put(bob.getUniqueId(), 2);
        server.dispatchCommand(alice, "keepinventory");
        // Slot 40 on the player page sets both counts to zero; the check reads lives.yml back from
        // disk, so the zeros must have been saved as well as stored in the maps.
        click(alice, 26, 11, 40);
        assertEquals(0, normalLives(bob));
        assertEquals(0, keepTotemLives(bob));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(dir, "plugins/MelraRo/lives.yml"));
        assertEquals(0, saved.get("lives." + bob.getUniqueId()));
        assertEquals(0, saved.get("keeptotem-lives." + bob.getUniqueId()));
    }

    @Test
    void eachButtonNeedsItsOwnPermission() {
        // With only melraro.remove, bob's clicks on slots 25, 34 and 40 change nothing and end
        // with the refusal sound, while 19 and 28 each take one life, normal and KeepTotem
        // respectively.
        bob.addAttachment(plugin, "melraro.remove", true);
        plugin.getPlayerKeepInventoryMap().put(alice.getUniqueId(), 3);
        plugin.getPlayerUpgradedKeepInventoryMap().put(alice.getUniqueId(), 2);
        server.dispatchCommand(bob, "keepinventory");
        click(bob, 26, 10, 25, 34, 40);
        assertEquals(3, normalLives(alice));
        assertEquals(2, keepTotemLives(alice));
        assertEquals(Sound.ENTITY_VILLAGER_NO, bob.getSounds().get(bob.getSounds().size() - 1));
        click(bob, 19, 28);
        assertEquals(2, normalLives(alice));
        assertEquals(1, keepTotemLives(alice));
    }

    @Test
    void panelNeedsPermission() {
        server.dispatchCommand(bob, "keepinventory");
        // Without admin rights slot 26 shows a purple pane, and clicking it keeps the main menu
        // open and plays the refusal sound.
        assertEquals(Material.PURPLE_STAINED_GLASS_PANE, item(bob, 26).getType());
        click(bob, 26);
        assertEquals(KIMainGui.TITLE, title(bob));
        assertEquals(Sound.ENTITY_VILLAGER_NO, bob.getSounds().get(0));
    }

    @Test
    void reloadPicksUpEditedPrice() throws IOException {
        File config = new File(dir, "plugins/MelraRo/config.yml");
        // The price is changed on disk after the plugin has read it, so the new cost can only show
        // after the reload button, slot 26 of the admin panel.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("cost-per-life: 1000", "cost-per-life: 1750"));
        server.dispatchCommand(alice, "keepinventory");
        click(alice, 26, 26);
        assertTrue(messages(alice).contains("MelraRo configuration reloaded."));
        server.dispatchCommand(alice, "keepinventory");
        assertTrue(text(item(alice, 11)).contains("Cost: $1,750.00 per life"));
    }
}
