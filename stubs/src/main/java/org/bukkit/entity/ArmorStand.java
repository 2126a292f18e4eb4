// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
// It keeps what it wears; its look (invisible, small, head pose) is drawn by a client, so here it
// is not kept.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public class ArmorStand extends Entity {

    private ItemStack helmet;

    public ArmorStand(World world, Location location) {
        super(world, location);
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public void setInvisible(boolean invisible) {
    }

    /**
     * Ignored here, like setGravity and setInvulnerable; Bukkit applies all three.
     */
    public void setMarker(boolean marker) {
    }

    public void setSmall(boolean small) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setHeadPose(EulerAngle pose) {
    }
}
