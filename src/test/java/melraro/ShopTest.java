/*
 * Plays the shop as alice through the main menu, the buy menu behind slot 11 and the upgrade menu
 * behind slot 13. With the default config a life costs 1000 in money, 10 emeralds or 4 XP levels,
 * and an upgrade costs 2500. Each test clicks through a menu and checks lives, balance, chat,
 * sounds and the buttons shown.
 */
package melraro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import melraro.gui.KIBuyGui;
import melraro.gui.KIMainGui;
import melraro.gui.KIUpgradeGui;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ShopTest extends PluginTest {

    @Test
    void commandOpensMainMenuWithStatus() {
        economy.setBalance(alice, 1234);
        plugin.getPlayerUpgradedKeepInventoryMap().put(alice.getUniqueId(), 2);
        server.dispatchCommand(alice, "keepinventory");
        assertEquals(KIMainGui.TITLE, title(alice));
        assertEquals(Material.LIME_DYE, item(alice, 4).getType());
        // Two KeepTotem lives, with no normal lives, are enough for the lime dye and the active
        // line.
        assertEquals("✔ KeepInventory Active |  | Normal Lives: 0 | KeepTotem Lives: 2 |  | Balance: $1,234.00",
                text(item(alice, 4)));
    }

    @Test
    void helpCommandAndConsoleRefusal() {
        server.dispatchCommand(alice, "keepinventory help");
        assertEquals(plugin.getConfig().getStringList("messages.help").size(), alice.getMessages().size());
        assertTrue(messages(alice).contains("/keepinventory help - show this help"));

        StringBuilder console = new StringBuilder();
        // Each message sent to this sender is appended to the builder, so the whole output can be
        // compared with its colour code.
        CommandSender sender = console::append;
        server.dispatchCommand(sender, "keepinventory");
        assertEquals("§cOnly players can use this command.", console.toString());
    }

    @Test
    void buyWithMoney() {
        economy.setBalance(alice, 5000);
        server.dispatchCommand(alice, "keepinventory");
        // Slots 33 and 28 together put 4 lives in the cart; at 1000 each, 4000 of the 5000 is
        // taken.
        click(alice, 11, 33, 28, 40);
        assertEquals(4, normalLives(alice));
        assertEquals(1000, economy.getBalance(alice));
        assertTrue(messages(alice).contains("You bought 4 KeepInventory lives for $4,000.00!"));
        assertEquals(KIBuyGui.TITLE, title(alice));
        // After a purchase the buy menu stays open, and gray concrete at the buy button shows the
        // cart is empty again.
        assertEquals(Material.GRAY_CONCRETE, item(alice, 40).getType());
    }

    @Test
    void buyRefusedWithEmptyCartOrTooLittleMoney() {
        economy.setBalance(alice, 1500);
        server.dispatchCommand(alice, "keepinventory");
        // Buying with an empty cart is refused.
        click(alice, 11, 40);
        assertEquals(Sound.ENTITY_VILLAGER_NO, last(alice.getSounds()));
        // Slot 32 adds one life per click, so two lives cost 2000, more than the 1500 balance; the
        // buy button turns red and the purchase is refused with nothing taken.
        click(alice, 32, 32);
        assertEquals(Material.RED_CONCRETE, item(alice, 40).getType());
        click(alice, 40);
        assertEquals(Sound.ENTITY_VILLAGER_NO, last(alice.getSounds()));
        assertEquals(0, normalLives(alice));
        assertEquals(1500, economy.getBalance(alice));
    }

    @Test
    void buyWithEmeraldsAndXpLevels() {
        alice.getInventory().addItem(new ItemStack(Material.EMERALD, 8));
        alice.getInventory().addItem(new ItemStack(Material.EMERALD, 5));
        alice.setLevel(9);
        server.dispatchCommand(alice, "keepinventory");
        // Slot 4 selects emeralds and slot 32 adds one life; the stacks of 8 and 5 are counted
        // together as 13.
        click(alice, 11, 4, 32);
        assertEquals("Buy KeepInventory Lives |  | Current Lives: 0 | Your Emeralds: 13 Emeralds | Cost per life: 10 Emeralds",
                text(item(alice, 13)));
        click(alice, 40);
        // The 10 emeralds for one life are taken across both stacks, leaving 3 of 13.
        assertEquals(3, plugin.countEmeralds(alice));
        // Slot 6 selects XP levels; two lives at 4 levels each take 8 of the 9 levels, and XP
        // stays as her chosen currency afterwards.
        click(alice, 6, 32, 32, 40);
        assertEquals(1, alice.getLevel());
        assertEquals(3, normalLives(alice));
        assertEquals(MelraRo.CurrencyType.XP, plugin.getPlayerCurrency(alice.getUniqueId()));
    }

    @Test
    void disabledCurrencyIsGrayAndIgnored() throws IOException {
        File config = new File(dir, "plugins/MelraRo/config.yml");
        // Emerald payment is switched off on disk and read back with reloadPluginConfig before the
        // menu opens.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("allow-emeralds: true", "allow-emeralds: false"));
        plugin.reloadPluginConfig();
        server.dispatchCommand(alice, "keepinventory");
        click(alice, 13);
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, item(alice, 4).getType());
        click(alice, 4);
        assertEquals(MelraRo.CurrencyType.MONEY, plugin.getPlayerCurrency(alice.getUniqueId()));
        // Only one button click sound is heard, so the disabled emerald button plays none and the
        // currency stays MONEY.
        assertEquals(1, alice.getSounds().stream().filter(s -> s == Sound.UI_BUTTON_CLICK).count());
    }

    @Test
    void upgradeTakesMoneyAndNormalLives() {
        economy.setBalance(alice, 6000);
        plugin.getPlayerKeepInventoryMap().put(alice.getUniqueId(), 3);
        server.dispatchCommand(alice, "keepinventory");
        // Each upgrade costs 2500 and one normal life: two of them turn 3 normal lives into 1 and
        // 6000 into 1000.
        click(alice, 13, 32, 32, 40);
        assertEquals(1, normalLives(alice));
        assertEquals(2, keepTotemLives(alice));
        assertEquals(1000, economy.getBalance(alice));
        assertTrue(messages(alice).contains("You upgraded 2 lives to KeepTotem for $5,000.00!"));
        assertEquals(KIUpgradeGui.TITLE, title(alice));
    }

    @Test
    void upgradeRefusedWithTooFewNormalLives() {
        economy.setBalance(alice, 10000);
        plugin.getPlayerKeepInventoryMap().put(alice.getUniqueId(), 1);
        server.dispatchCommand(alice, "keepinventory");
        // Two upgrades need two normal lives but she has one, so slot 31 names the shortfall and
        // the confirm button at 40 is refused with balance and lives unchanged.
        click(alice, 13, 32, 32);
        assertTrue(text(item(alice, 31)).contains("✘ Need 1 more normal life"));
        click(alice, 40);
        assertEquals(Sound.ENTITY_VILLAGER_NO, last(alice.getSounds()));
        assertEquals(1, normalLives(alice));
        assertEquals(0, keepTotemLives(alice));
        assertEquals(10000, economy.getBalance(alice));
    }

    @Test
    void viewLivesAndHelpButtons() {
        plugin.getPlayerKeepInventoryMap().put(alice.getUniqueId(), 2);
        server.dispatchCommand(alice, "keepinventory");
        // The lives button sends both counts to chat and closes the menu; Crafting is the title of
        // the player's own inventory view, seen when no menu is open.
        click(alice, 15);
        assertEquals(List.of("Normal Lives: 2", "KeepTotem Lives: 0"), messages(alice));
        assertEquals("Crafting", title(alice));

        server.dispatchCommand(alice, "keepinventory");
        // Slot 22 is the Help button, which sends the same help lines as the help argument.
        click(alice, 22);
        assertTrue(messages(alice).contains("/keepinventory help - show this help"));
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
