// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /**
     * Returns void; Bukkit's returns the scheduled BukkitTask.
     */
    void runTaskLater(Plugin plugin, Runnable task, long delay);
}
