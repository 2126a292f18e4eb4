// Stand-in for a Minecraft server, which no registry reachable here serves. It loads the plugin
// that plugin.yml on the classpath names, as a real server does, with the data folder
// plugins/<name>/ under its root folder; it holds the online players and one world, and advances
// ticks. The tests drive it directly, and main() is a console for trying the plugin by hand.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    private static final String USAGE = "Lines: join|op|inv|view|close|die <name>, money <name> <amount>,"
            + " perm <name> <permission>, give <name> <MATERIAL> <count>, level <name> <n>, cmd <name> <command> [args],"
            + " console <command> [args], click <name> <slot>, tick <n>, stop";

    private final File root;
    private final Economy economy;
    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world;
    private JavaPlugin plugin;

    /**
     * @param root the server's folder, which holds plugins/
     * @param economy registered as the Economy service before the plugin is enabled; null for none
     * @param out where what players are shown, and what the world spawns, is reported
     */
    public StandInServer(File root, Economy economy, Consumer<String> out) {
        this.root = root;
        this.economy = economy;
        this.out = out;
        this.world = new World(out);
        Bukkit.setServer(this);
    }

    /** Loads, creates and enables the plugin that plugin.yml describes, and returns it. */
    public JavaPlugin start() {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plugin from plugin.yml", e);
        }
        String name = (String) description.get("name");
        plugin.init(this, name, new File(root, "plugins/" + name));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            // Only the declared names are registered, not their aliases as Bukkit does.
            declared.keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
        }
        if (economy != null) servicesManager.register(Economy.class, economy);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public void stop() {
        pluginManager.disablePlugin(plugin);
    }

    /** A player joins, at the world's spawn (0, 64, 0), facing +z. */
    public Player join(String name) {
        Player player = new Player(world, new Location(world, 0, 64, 0, 0, 0), name, out);
        players.put(player.getUniqueId(), player);
        out.accept("[" + name + "] joined");
        return player;
    }

    /** The sender types a command line, without its slash. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // A disabled plugin's command reads as unknown here, whereas Bukkit's PluginCommand throws
        // a CommandException.
        if (command == null || !plugin.isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player clicks a raw slot of the view they have open. */
    public void click(Player player, int rawSlot) {
        pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), player, rawSlot));
    }

    /**
     * The player takes fatal damage. EntityResurrectEvent comes first, cancelled unless a Totem of
     * Undying is in the main hand; if it ends uncancelled the player lives (and a held totem is
     * used up). Else PlayerDeathEvent carries the inventory as drops and the level's experience,
     * and afterwards the inventory and level are emptied unless its handlers kept them.
     */
    public void damageFatally(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        // Only the main hand is checked, while Minecraft also uses a totem held in the off hand.
        boolean totem = hand != null && hand.getType() == Material.TOTEM_OF_UNDYING;
        EntityResurrectEvent resurrect = new EntityResurrectEvent(player, !totem);
        pluginManager.callEvent(resurrect);
        if (!resurrect.isCancelled()) {
            if (totem) player.getInventory().setItem(0, null);
            out.accept("[" + player.getName() + "] was saved from death");
            return;
        }
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null) drops.add(item);
        }
        PlayerDeathEvent death = new PlayerDeathEvent(player, drops, Math.min(100, player.getLevel() * 7));
        pluginManager.callEvent(death);
        if (!death.getKeepInventory()) player.getInventory().clear();
        if (!death.getKeepLevel()) player.setLevel(0);
        out.accept("[" + player.getName() + "] died, dropping " + death.getDrops().size() + " stacks and "
                + death.getDroppedExp() + " experience");
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    public World getWorld() {
        return world;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy, where Bukkit gives a live unmodifiable view.
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * The console: starts the server in the working folder with the plugin and the stand-in
     * economy, then reads a line at a time from standard input until "stop" or its end, one tick
     * passing after each line. What players are shown prints as it happens, without colour codes.
     */
    public static void main(String[] args) throws IOException {
        StandInEconomy economy = new StandInEconomy();
        StandInServer server = new StandInServer(new File("."), economy,
                line -> System.out.println(ChatColor.stripColor(line)));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                server.runLine(line.trim().split("\\s+"), economy);
            } catch (IllegalStateException e) {
                System.out.println("Error: " + e.getCause());
            } catch (RuntimeException e) {
                System.out.println(USAGE);
            }
            server.tick(1);
        }
        server.stop();
    }

    private void runLine(String[] words, StandInEconomy economy) {
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "op" -> player(words[1]).setOp(true);
            case "perm" -> player(words[1]).addAttachment(null, words[2], true);
            case "money" -> economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
            case "give" -> player(words[1]).getInventory().addItem(
                    new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT)), Integer.parseInt(words[3])));
            case "level" -> player(words[1]).setLevel(Integer.parseInt(words[2]));
            case "cmd" -> dispatchCommand(player(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
            case "console" -> dispatchCommand(message -> out.accept("[console] " + message),
                    String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
            case "close" -> player(words[1]).closeInventory();
            case "view" -> {
                InventoryView view = player(words[1]).getOpenInventory();
                out.accept(view.getTitle());
                printSlots(view.getTopInventory(), true);
            }
            case "inv" -> {
                Player player = player(words[1]);
                out.accept("level " + player.getLevel() + ", balance " + economy.format(economy.getBalance(player)));
                printSlots(player.getInventory(), false);
            }
            case "die" -> damageFatally(player(words[1]));
            case "tick" -> tick(Integer.parseInt(words[1]));
            default -> throw new IllegalArgumentException(words[0]);
        }
    }

    private Player player(String name) {
        return players.values().stream().filter(player -> player.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name));
    }

    /** Prints each slot as "slot N: MATERIAL xCOUNT name | lore | lore", border glass aside. */
    private void printSlots(Inventory inventory, boolean skipBorder) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || skipBorder && item.getType() == Material.PURPLE_STAINED_GLASS_PANE) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder("slot " + slot + ": " + item.getType() + " x" + item.getAmount());
            if (meta.getDisplayName() != null) line.append(' ').append(meta.getDisplayName());
            if (meta.getLore() != null) {
                meta.getLore().stream().filter(lore -> !lore.isBlank()).forEach(lore -> line.append(" | ").append(lore));
            }
            out.accept(line.toString());
        }
    }
}
