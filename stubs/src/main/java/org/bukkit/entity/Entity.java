// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {

    private final World world;
    private Location location;

    protected Entity(World world, Location location) {
        this.world = world;
        this.location = location;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Always true here; Bukkit can refuse.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void remove() {
        world.removeEntity(this);
    }
}
