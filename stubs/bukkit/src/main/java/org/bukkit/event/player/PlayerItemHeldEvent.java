// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerItemHeldEvent extends Event {
    private final Player player;
    private final int newSlot;

    public PlayerItemHeldEvent(Player player, int newSlot) {
        this.player = player;
        this.newSlot = newSlot;
    }

    public Player getPlayer() {
        return player;
    }

    public int getNewSlot() {
        return newSlot;
    }
}
