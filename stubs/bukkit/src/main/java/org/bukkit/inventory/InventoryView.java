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

    /** The slot of its own inventory that a raw slot of this view stands for. */
    public int convertSlot(int rawSlot) {
        int size = top.getContents().length;
        int main = getType() == InventoryType.CRAFTING ? 9 : size;
        if (rawSlot < size) {
            return rawSlot;
        }
        if (rawSlot < main) {
            return 44 - rawSlot;
        }
        return rawSlot < main + 27 ? rawSlot - main + 9 : rawSlot - main - 27;
    }

    @Override
    public String toString() {
        return "InventoryView{" + getType() + "}";
    }
}
