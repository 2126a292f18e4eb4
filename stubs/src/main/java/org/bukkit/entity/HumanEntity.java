// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class HumanEntity extends Entity {

    protected HumanEntity(World world, Location location) {
        super(world, location);
    }
}
