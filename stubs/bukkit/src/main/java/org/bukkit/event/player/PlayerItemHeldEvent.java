// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.event.player;

import org.bukkit.event.Event;

public class PlayerItemHeldEvent extends Event {
    private final int newSlot;

    /**
     * Bukkit's event also carries the player and the previous slot.
     */
    public PlayerItemHeldEvent(int newSlot) {
        this.newSlot = newSlot;
    }

    public int getNewSlot() {
        return newSlot;
    }
}
