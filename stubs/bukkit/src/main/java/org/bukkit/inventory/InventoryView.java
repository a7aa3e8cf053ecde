// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** What a player has open: a top inventory above their own. */
public class InventoryView {
    private final Inventory top;
    private final PlayerInventory bottom;

    public InventoryView(Inventory top, PlayerInventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public PlayerInventory getBottomInventory() {
        return bottom;
    }

    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public String toString() {
        return "InventoryView{" + getType() + "}";
    }
}
