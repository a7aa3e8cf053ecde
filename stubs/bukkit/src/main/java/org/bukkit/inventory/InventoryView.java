// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** What a player has open: a top inventory above their own inventory. */
public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public String toString() {
        return "InventoryView{" + getType() + "}";
    }
}
