// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired when an entity takes fatal damage; it arrives cancelled unless a totem saves the entity. */
public class EntityResurrectEvent extends Event implements Cancellable {

    private final Entity entity;
    private boolean cancelled;

    public EntityResurrectEvent(Entity entity, boolean cancelled) {
        this.entity = entity;
        this.cancelled = cancelled;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
