/*
 * Plays a totem animation in front of a player as a repeating scheduled task. On its first run it
 * spawns a small invisible marker armor stand wearing a totem of undying with custom model data,
 * bursts dust particles around the player and plays the totem sound. Each run moves the stand
 * ahead of the player with a sine wiggle and emits particles at fixed run intervals. After 60 runs
 * the stand rises. The counter drives every phase, and cleanup ends the task after 100 runs or as
 * soon as the player is offline.
 */
package melraro;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class CustomSwirlingTask extends BukkitRunnable {
    
    private final Player player;
    /**
     * Assigned inside the spawn callback and null until then, so every later use checks it.
     */
    private ArmorStand armorStand;
    /**
     * Number of completed runs: 0 spawns the stand, 60 starts the rise and 100 ends the task.
     */
    private int counter = 0;
    private final boolean useProtocolLib;
    
    public CustomSwirlingTask(Player player, boolean useProtocolLib) {
        this.player = player;
        this.useProtocolLib = useProtocolLib;
    }
    
    @Override
    public void run() {
        // Checked before anything else, so an offline player never gets a stand spawned and any
        // existing stand is removed.
        if (!player.isOnline()) {
            cleanup();
            return;
        }
        
        if (counter == 0) {
            Location spawnLoc = player.getEyeLocation().add(player.getLocation().getDirection().multiply(1.5));
            // The callback configures the stand before it enters the world and sets the field
            // during this call, so the same run can teleport and pose it below.
            player.getWorld().spawn(spawnLoc, ArmorStand.class, stand -> {
                this.armorStand = stand;
                stand.setInvisible(true);
                stand.setMarker(true);
                stand.setSmall(true);
                stand.setGravity(false);
                stand.setInvulnerable(true);
                ItemStack keepTotem = new ItemStack(Material.TOTEM_OF_UNDYING);
                ItemMeta meta = keepTotem.getItemMeta();
                if (meta != null) {
                    meta.setCustomModelData(1164);
                    keepTotem.setItemMeta(meta);
                }
                stand.setHelmet(keepTotem);
                Location effectLoc = player.getLocation().add(0, 1.0, 0);
                player.getWorld().spawnParticle(
                    Particle.DUST, 
                    effectLoc, 
                    120,
                    0.8, 0.8, 0.8, 
                    0.02, 
                    new Particle.DustOptions(Color.PURPLE, 1.4f)
                );
                player.getWorld().spawnParticle(
                    Particle.DUST, 
                    effectLoc, 
                    120,
                    0.8, 0.8, 0.8, 
                    0.02, 
                    new Particle.DustOptions(Color.WHITE, 1.2f)
                );
                player.getWorld().spawnParticle(
                    Particle.DUST, 
                    effectLoc, 
                    60,
                    0.6, 0.6, 0.6, 
                    0.02, 
                    new Particle.DustOptions(Color.fromRGB(200, 100, 255), 1.0f)
                );
                player.playSound(player.getLocation(), Sound.ITEM_TOTEM_USE, 1.0f, 1.0f);
            });
        }

        Location playerLoc = player.getLocation();
        double distance = 1.0;
        double height = 0.3;
        // Only the x and z of the look direction are used, so looking up or down pulls the totem
        // closer. At pitch 60, cos 60 = 0.5 puts it 0.5 blocks ahead.
        double x = playerLoc.getX() + playerLoc.getDirection().getX() * distance;
        double y = playerLoc.getY() + height;
        double z = playerLoc.getZ() + playerLoc.getDirection().getZ() * distance;
        Location newLoc = new Location(player.getWorld(), x, y, z, playerLoc.getYaw(), playerLoc.getPitch());
        double wiggleAmplitude = 0.18;
        double wiggleFrequency = 0.5;
        // Both offsets use world axes, not the player's facing. X repeats every 40 runs and Y
        // every 50 runs, with a peak of 0.18. At counter 10, wiggleX = 0.18 × sin(π/2) = 0.18.
        double wiggleX = wiggleAmplitude * Math.sin(2 * Math.PI * wiggleFrequency * counter / 20.0);
        double wiggleY = wiggleAmplitude * Math.sin(2 * Math.PI * wiggleFrequency * counter / 25.0);
        newLoc.add(wiggleX, wiggleY, 0);
        if (counter < 60) {
            if (counter % 2 == 0 && armorStand != null) {
                // Particles go 1.5 above the stand's location, every second run during the first
                // 60.
                Location totemLoc = armorStand.getLocation().add(0, 1.5, 0);
                player.getWorld().spawnParticle(
                    Particle.DUST,
                    totemLoc,
                    8,
                    0.15, 0.15, 0.15,
                    0.01,
                    new Particle.DustOptions(Color.PURPLE, 0.8f)
                );
                player.getWorld().spawnParticle(
                    Particle.DUST,
                    totemLoc,
                    6,
                    0.12, 0.12, 0.12,
                    0.01,
                    new Particle.DustOptions(Color.WHITE, 0.7f)
                );
            }
        }
        // Ambient particles around the player's body are emitted on every fourth run for the whole
        // animation.
        if (counter % 4 == 0) {
            Location playerParticleLoc = player.getLocation().add(0, 1.0, 0);
            player.getWorld().spawnParticle(
                Particle.DUST,
                playerParticleLoc,
                12,
                0.4, 0.5, 0.4,
                0.01,
                new Particle.DustOptions(Color.PURPLE, 0.9f)
            );
            player.getWorld().spawnParticle(
                Particle.DUST,
                playerParticleLoc,
                8,
                0.35, 0.45, 0.35,
                0.01,
                new Particle.DustOptions(Color.WHITE, 0.7f)
            );
        }

        // After 60 ticks the totem rises upward before disappearing
        if (counter >= 60) {
            // y starts again from the base height each run, so the rise grows by 0.25 per run past
            // 60. At counter 99 that is 0.25 × 39 = 9.75. setY also discards the vertical wiggle.
            y += 0.25 * (counter - 60);
            newLoc.setY(y);
            if (counter % 2 == 0 && armorStand != null) {
                Location trailLoc = armorStand.getLocation().add(0, 1.5, 0);
                player.getWorld().spawnParticle(
                    Particle.DUST,
                    trailLoc,
                    12,
                    0.2, 0.2, 0.2, 
                    0.01,
                    new Particle.DustOptions(Color.PURPLE, 0.9f)
                );
                player.getWorld().spawnParticle(
                    Particle.DUST,
                    trailLoc,
                    8,
                    0.15, 0.15, 0.15, 
                    0.01,
                    new Particle.DustOptions(Color.WHITE, 0.7f)
                );
            }
        }
        if (armorStand != null) {
            armorStand.teleport(newLoc);
            // Rotates the head by the player's pitch and by the yaw turned 180 degrees, converted
            // to radians.
            EulerAngle headPose = new EulerAngle(
                Math.toRadians(newLoc.getPitch()),
                Math.toRadians(newLoc.getYaw() + 180.0),
                0
            );
            armorStand.setHeadPose(headPose);
        }
        
        // Incremented after use, so the counter values 0 to 99 give exactly 100 runs.
        counter++;
        if (counter >= 100) {
            cleanup();
        }
    }
    
    /**
     * The stand may still be null if the player left before the first run. cancel stops any
     * further scheduling of this task.
     */
    private void cleanup() {
        if (armorStand != null) {
            armorStand.remove();
        }
        cancel();
    }
}
