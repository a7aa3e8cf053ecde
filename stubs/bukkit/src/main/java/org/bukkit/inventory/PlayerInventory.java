// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Slots 0-8 are the hot bar, 9-35 the rest, 36-39 the armour. */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
        super(InventoryType.PLAYER, 40);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    /**
     * Takes any slot; Bukkit's throws unless slot is 0 to 8.
     */
    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }
}
