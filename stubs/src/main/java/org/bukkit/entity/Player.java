// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
// A player of the stand-in server: op or not, an XP level, a real inventory and open view, and the
// messages and sounds sent to it, each also reported as it happens.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {

    private final String name;
    private final UUID uuid;
    private final Consumer<String> out;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private InventoryView view = new InventoryView(inventory);
    private boolean op;
    private int level;

    /** The UUID is made from the name, as an offline-mode server does. */
    public Player(World world, Location location, String name, Consumer<String> out) {
        super(world, location);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.out = out;
    }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public String getName() { return name; }

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) == this;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** A permission set on the player wins; else an op has it and other players don't. */
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, op);
    }

    /** Sets one permission of the player; the stand-in returns no attachment. */
    public void addAttachment(Plugin plugin, String name, boolean value) {
        permissions.put(name, value);
    }

    public int getLevel() { return level; }

    public void setLevel(int level) {
        this.level = level;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Always 1.62 above the feet here; Bukkit uses the entity's current eye height.
     */
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        out.accept("[" + name + "] " + message);
    }

    /**
     * Location, volume and pitch are ignored here; Bukkit plays the sound there.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        out.accept("[" + name + "] sound " + sound);
    }

    public List<String> getMessages() { return messages; }

    public List<Sound> getSounds() { return sounds; }

    /** Never null: with no menu open it is the view of the player's own inventory. */
    public InventoryView getOpenInventory() {
        return view;
    }

    /** A menu that is open is closed first, with its InventoryCloseEvent. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(inventory);
        out.accept("[" + name + "] opens " + view.getTitle());
        return view;
    }

    public void closeInventory() {
        if (view.getTopInventory() == inventory) return;
        InventoryView closed = view;
        view = new InventoryView(inventory);
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed, this));
    }
}
