// Stand-in for the Bukkit API: tasks on the server's tick clock; tasks due on the same tick run in the order
// they were scheduled, and the "asynchronous" ones run on the clock too.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Object[]> tasks = new ArrayList<>();
    private long tick;

    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Object[]{tick + Math.max(1, delay), task, plugin});
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        runTask(plugin, task);
    }

    public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        runTaskLater(plugin, task, delay);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task[2] == plugin);
    }

    /** Runs n ticks; a task that throws is reported and the others go on. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick++;
            while (true) {
                Object[] due = null;
                for (Object[] task : tasks) {
                    if ((long) task[0] <= tick) {
                        due = task;
                        break;
                    }
                }
                if (due == null) break;
                tasks.remove(due);
                try {
                    ((Runnable) due[1]).run();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().severe("Task of " + ((Plugin) due[2]).getName() + " threw: " + e);
                    e.printStackTrace();
                }
            }
        }
    }
}
