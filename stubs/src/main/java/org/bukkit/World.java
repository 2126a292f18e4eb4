// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin
// calls. The world keeps the entities it spawned until they are removed; particles are drawn by a
// client, so here they are not kept.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.entity.Entity;

public class World {

    private final List<Entity> entities = new ArrayList<>();
    private final Consumer<String> out;

    /** @param out where the world reports what it spawns and removes */
    public World(Consumer<String> out) {
        this.out = out;
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        T entity;
        try {
            // Only classes with a public (World, Location) constructor can be spawned here.
            entity = clazz.getConstructor(World.class, Location.class).newInstance(this, location.clone());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName(), e);
        }
        function.accept(entity);
        entities.add(entity);
        out.accept("[world] spawned " + clazz.getSimpleName() + " at " + location);
        return entity;
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX,
            double offsetY, double offsetZ, double extra, T data) {
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Called by Entity.remove(). */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            out.accept("[world] removed " + entity.getClass().getSimpleName());
        }
    }
}
