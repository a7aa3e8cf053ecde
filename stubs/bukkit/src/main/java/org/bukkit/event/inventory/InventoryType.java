// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER, CRAFTING, CREATIVE, CHEST, ENDER_CHEST;

    public enum SlotType {
        OUTSIDE, QUICKBAR, CONTAINER, ARMOR, CRAFTING, RESULT
    }
}
