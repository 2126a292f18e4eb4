package melraro;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import melraro.gui.KIGuiListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the KeepInventory lives shop. Holds every player's normal and KeepTotem lives,
 * saved to lives.yml in the data folder, and the prices and payment options read from
 * config.yml. Every price is set in money; emerald and XP level prices are converted from it.
 * Also listens for deaths, where a KeepTotem life saves the player and a normal life keeps the
 * inventory.
 */
public class MelraRo extends JavaPlugin implements Listener {

    /**
     * The currencies a player can pay with; the choice is kept per player until the server stops.
     */
    public enum CurrencyType {
        MONEY("Money"),
        EMERALD("Emeralds"),
        XP("XP Levels");

        private final String displayName;

        CurrencyType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * A player with no entry has 0 lives. Every lookup uses getOrDefault(uuid, 0).
     */
    private final Map<UUID, Integer> playerKeepInventoryMap = new HashMap<>();
    private final Map<UUID, Integer> playerUpgradedKeepInventoryMap = new HashMap<>();
    /**
     * Never written to lives.yml, so each choice falls back to MONEY after a restart.
     */
    private final Map<UUID, CurrencyType> playerCurrencyMap = new HashMap<>();

    private Economy economy;
    private boolean useProtocolLib;
    private File livesFile;
    private FileConfiguration livesConfig;

    // Values read from config.yml
    private int costPerLife;
    private double costPerUpgrade;
    private boolean allowEmeraldPayment;
    private boolean allowXpPayment;
    private double emeraldValue;
    private double xpLevelValue;

    @Override
    public void onEnable() {
        // Writes config.yml only when it is absent, so edits made by the server owner are kept.
        saveDefaultConfig();
        loadConfigValues();

        // Money is always offered, so without an economy provider the shop cannot work.
        if (!setupEconomy()) {
            getLogger().severe("No Vault economy provider found: install Vault and an economy plugin. Disabling MelraRo.");
            // Returning here leaves the command executor and both listeners unregistered.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Passed on to the KeepTotem animation.
        useProtocolLib = getServer().getPluginManager().getPlugin("ProtocolLib") != null;

        loadPlayerLives();

        getCommand("keepinventory").setExecutor(new KeepInventoryLivesCommand(this));
        getServer().getPluginManager().registerEvents(new KIGuiListener(this), this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        // A registration can still hold a null provider.
        return economy != null;
    }

    private void loadConfigValues() {
        FileConfiguration config = getConfig();
        costPerLife = config.getInt("cost-per-life");
        costPerUpgrade = config.getDouble("cost-per-upgrade");
        allowEmeraldPayment = config.getBoolean("payment.allow-emeralds");
        allowXpPayment = config.getBoolean("payment.allow-xp");
        emeraldValue = config.getDouble("payment.emerald-value");
        xpLevelValue = config.getDouble("payment.xp-level-value");
    }

    /**
     * Re-reads config.yml, so that changed prices and payment options apply at once.
     */
    public void reloadPluginConfig() {
        reloadConfig();
        loadConfigValues();
    }

    // ===== LIVES =====

    private void loadPlayerLives() {
        livesFile = new File(getDataFolder(), "lives.yml");
        // A missing lives.yml gives an empty configuration, so everyone starts at 0. The first
        // save creates the file.
        livesConfig = YamlConfiguration.loadConfiguration(livesFile);
        readLives("lives", playerKeepInventoryMap);
        readLives("keeptotem-lives", playerUpgradedKeepInventoryMap);
    }

    private void readLives(String path, Map<UUID, Integer> lives) {
        ConfigurationSection section = livesConfig.getConfigurationSection(path);
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            // A key that is not a UUID throws IllegalArgumentException and ends loading. A value
            // that is not a number reads as 0.
            lives.put(UUID.fromString(key), section.getInt(key));
        }
    }

    public Map<UUID, Integer> getPlayerKeepInventoryMap() {
        return playerKeepInventoryMap;
    }

    public Map<UUID, Integer> getPlayerUpgradedKeepInventoryMap() {
        return playerUpgradedKeepInventoryMap;
    }

    /**
     * Writes the player's normal lives to lives.yml at once; the map is updated by the caller.
     */
    public void savePlayerLives(UUID uuid, int lives) {
        // The key is "lives.<uuid>", which readLives("lives", ...) reads back at the next start.
        saveLives("lives." + uuid, lives);
    }

    /**
     * Writes the player's KeepTotem lives to lives.yml at once; the map is updated by the caller.
     */
    public void savePlayerUpgradedLives(UUID uuid, int lives) {
        saveLives("keeptotem-lives." + uuid, lives);
    }

    private void saveLives(String path, int lives) {
        // Every change rewrites the whole file. If the save fails, it is only logged, and the map
        // still holds the new count.
        livesConfig.set(path, lives);
        try {
            livesConfig.save(livesFile);
        } catch (IOException e) {
            getLogger().severe("Could not save " + livesFile.getName() + ": " + e.getMessage());
        }
    }

    /**
     * Sends both counts to the player in chat; after a death that used a life, the line saying so
     * comes first.
     */
    public void displayCurrentLives(Player player, boolean lifeUsed) {
        UUID uuid = player.getUniqueId();
        if (lifeUsed) player.sendMessage(getMessage("lives.used"));
        player.sendMessage(getMessage("lives.normal", "{amount}", playerKeepInventoryMap.getOrDefault(uuid, 0)));
        player.sendMessage(getMessage("lives.keeptotem", "{amount}", playerUpgradedKeepInventoryMap.getOrDefault(uuid, 0)));
    }

    public String getLifeWordForm(int amount) {
        // Singular only for exactly 1, so 0 reads "lives".
        return amount == 1 ? "life" : "lives";
    }

    // ===== DEATH =====

    /**
     * The server sends this event cancelled when a player would die holding no Totem of Undying;
     * a KeepTotem life then saves the player in the totem's place.
     */
    @EventHandler
    public void onEntityResurrect(EntityResurrectEvent event) {
        // An uncancelled event means a held totem already saved the player, so no KeepTotem life
        // is spent.
        if (!event.isCancelled() || !(event.getEntity() instanceof Player player)) return;
        UUID uuid = player.getUniqueId();
        int upgradedLives = playerUpgradedKeepInventoryMap.getOrDefault(uuid, 0);
        if (upgradedLives <= 0) return;

        // Uncancelling resurrects the player as a totem would. No death follows, so onPlayerDeath
        // does not run and normal lives stay untouched.
        event.setCancelled(false);
        playerUpgradedKeepInventoryMap.put(uuid, upgradedLives - 1);
        savePlayerUpgradedLives(uuid, upgradedLives - 1);
        // Runs every tick, starting at once.
        new CustomSwirlingTask(player, useProtocolLib).runTaskTimer(this, 0L, 1L);
        displayCurrentLives(player, true);
    }

    /**
     * A player who dies with a normal life keeps the inventory and level, and nothing drops.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUniqueId();
        int normalLives = playerKeepInventoryMap.getOrDefault(uuid, 0);
        if (normalLives <= 0) return;

        // Keeping the inventory does not empty the drop list, so the drops and the dropped XP are
        // cleared as well. Otherwise kept items and levels would also be dropped.
        event.setKeepInventory(true);
        event.setKeepLevel(true);
        event.getDrops().clear();
        event.setDroppedExp(0);
        playerKeepInventoryMap.put(uuid, normalLives - 1);
        savePlayerLives(uuid, normalLives - 1);
        displayCurrentLives(player, true);
    }

    // ===== PAYMENT =====

    public Economy getEconomy() {
        return economy;
    }

    /**
     * MONEY until the player selects another currency in the buy or upgrade menu.
     */
    public CurrencyType getPlayerCurrency(UUID uuid) {
        return playerCurrencyMap.getOrDefault(uuid, CurrencyType.MONEY);
    }

    public void setPlayerCurrency(UUID uuid, CurrencyType currency) {
        playerCurrencyMap.put(uuid, currency);
    }

    public int getCostPerLife() {
        return costPerLife;
    }

    public double getCostPerUpgrade() {
        return costPerUpgrade;
    }

    public boolean isAllowEmeraldPayment() {
        return allowEmeraldPayment;
    }

    public boolean isAllowXpPayment() {
        return allowXpPayment;
    }

    /**
     * The emeralds worth a money amount, rounded up: 250 at 100 per emerald gives 3.
     */
    public int getEmeraldCost(double moneyCost) {
        // An emerald-value of 0 makes any positive price Integer.MAX_VALUE emeralds.
        return (int) Math.ceil(moneyCost / emeraldValue);
    }

    /**
     * The XP levels worth a money amount, rounded up like the emerald cost.
     */
    public int getXpLevelCost(double moneyCost) {
        // 250 at 30 per level gives 9, since 8.33 rounds up.
        return (int) Math.ceil(moneyCost / xpLevelValue);
    }

    public int countEmeralds(Player player) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.EMERALD) count += item.getAmount();
        }
        return count;
    }

    /**
     * Whether the player holds the money amount in the given currency, converted for emeralds and
     * XP levels.
     */
    public boolean canAfford(Player player, double moneyCost, CurrencyType currency) {
        return switch (currency) {
            case MONEY -> economy.has(player, moneyCost);
            case EMERALD -> countEmeralds(player) >= getEmeraldCost(moneyCost);
            case XP -> player.getLevel() >= getXpLevelCost(moneyCost);
        };
    }

    /**
     * Takes the money amount in the given currency; false, with nothing taken, when the player
     * cannot pay it.
     */
    public boolean withdraw(Player player, double moneyCost, CurrencyType currency) {
        if (currency == CurrencyType.MONEY) {
            // The provider decides whether the balance covers the amount. A failed withdrawal
            // leaves the money untouched.
            return economy.withdrawPlayer(player, moneyCost).transactionSuccess();
        }
        // Checked before anything is taken, so a player who is short loses nothing.
        if (!canAfford(player, moneyCost, currency)) return false;
        if (currency == CurrencyType.EMERALD) {
            removeEmeralds(player, getEmeraldCost(moneyCost));
        } else {
            player.setLevel(player.getLevel() - getXpLevelCost(moneyCost));
        }
        return true;
    }

    private void removeEmeralds(Player player, int amount) {
        PlayerInventory inventory = player.getInventory();
        // Slots are emptied in order until the amount is reached. Taking 10 from stacks of 8 and 5
        // clears the first and leaves 3 in the second.
        for (int slot = 0; slot < inventory.getSize() && amount > 0; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType() != Material.EMERALD) continue;
            int taken = Math.min(amount, item.getAmount());
            amount -= taken;
            if (taken == item.getAmount()) {
                // A fully taken stack is removed instead of being left at amount 0.
                inventory.setItem(slot, null);
            } else {
                item.setAmount(item.getAmount() - taken);
                // Written back with setItem, so the new amount holds even if getItem gave a copy.
                inventory.setItem(slot, item);
            }
        }
    }

    public String formatBalance(Player player, CurrencyType currency) {
        return switch (currency) {
            case MONEY -> economy.format(economy.getBalance(player));
            case EMERALD -> formatCount(countEmeralds(player), "Emerald");
            case XP -> formatCount(player.getLevel(), "XP Level");
        };
    }

    public String formatCost(double moneyCost, CurrencyType currency) {
        return switch (currency) {
            case MONEY -> economy.format(moneyCost);
            case EMERALD -> formatCount(getEmeraldCost(moneyCost), "Emerald");
            case XP -> formatCount(getXpLevelCost(moneyCost), "XP Level");
        };
    }

    private static String formatCount(int count, String unit) {
        // 1 gives "1 Emerald"; 0 and 13 give "0 Emeralds" and "13 Emeralds".
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    // ===== MESSAGES =====

    /**
     * The message at messages.&lt;key&gt; in config.yml, with & colour codes translated and each
     * placeholder replaced by the value that follows it, e.g. getMessage("shop.purchased",
     * "{amount}", 3). A missing message gives its key.
     */
    public String getMessage(String key, Object... placeholders) {
        String message = getConfig().getString("messages." + key);
        if (message == null) return key;
        // Placeholders go in pairs, and a trailing unpaired one is ignored. Pairs apply in order,
        // so a value containing a later placeholder gets replaced too.
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace(String.valueOf(placeholders[i]), String.valueOf(placeholders[i + 1]));
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
