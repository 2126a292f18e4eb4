/*
 * Checks start-up. Enabling writes the default config and registers the command, and a server
 * without an economy ends with the plugin disabled. Lives bought before a stop are read back from
 * lives.yml on the next start.
 */
package melraro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import melraro.gui.KIMainGui;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class StartTest extends PluginTest {

    @Test
    void enablesWithConfigAndCommand() {
        assertTrue(plugin.isEnabled());
        assertTrue(new File(dir, "plugins/MelraRo/config.yml").isFile());
        assertEquals(1000, plugin.getCostPerLife());
        server.dispatchCommand(alice, "keepinventory");
        assertEquals(KIMainGui.TITLE, title(alice));
    }

    @Test
    void disablesItselfWithoutEconomy() {
        // A null economy leaves no provider, so onEnable disables the plugin before setting up the
        // command, and bob gets the server's unknown-command reply.
        StandInServer bare = new StandInServer(new File(dir, "bare"), null, line -> { });
        MelraRo bareMelraRo = (MelraRo) bare.start();
        assertFalse(bareMelraRo.isEnabled());
        Player bob = bare.join("bob");
        bare.dispatchCommand(bob, "keepinventory");
        assertTrue(bob.getMessages().get(0).startsWith("Unknown command"));
    }

    @Test
    void livesAreReadBackWhenEnabledAgain() {
        economy.setBalance(alice, 7500);
        server.dispatchCommand(alice, "keepinventory");
        click(alice, 11, 33, 40);
        // Five lives at 1000 and one upgrade at 2500 spend the whole 7500; the counts of 4 and 1
        // survive the stop and the new server on the same folder only through lives.yml.
        click(alice, 45, 13, 32, 40);
        server.stop();

        server = new StandInServer(dir, economy, line -> { });
        plugin = (MelraRo) server.start();
        assertEquals(4, normalLives(alice));
        assertEquals(1, keepTotemLives(alice));
    }
}
