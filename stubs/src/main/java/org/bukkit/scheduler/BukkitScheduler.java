// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
// Tasks run as the stand-in server advances ticks; a delay of 0 runs on the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        runTaskTimer(plugin, task, delay, -1);
    }

    /** A period below 1 runs the task once. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // The plugin is ignored, while Bukkit refuses tasks from a disabled plugin.
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    /** Advances one tick and runs each task that is due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextTick > currentTick) continue;
            if (!isCancelled(task)) task.runnable.run();
            if (task.period < 1 || isCancelled(task)) {
                tasks.remove(task);
            } else {
                task.nextTick = currentTick + task.period;
            }
        }
    }

    private static boolean isCancelled(Task task) {
        return task.runnable instanceof BukkitRunnable runnable && runnable.isCancelled();
    }
}
