// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event {
    private final HumanEntity who;
    private final InventoryView view;
    private final ItemStack oldCursor;
    private final Set<Integer> rawSlots;
    private final Set<Integer> inventorySlots;

    public InventoryDragEvent(HumanEntity who, InventoryView view, ItemStack oldCursor, Set<Integer> rawSlots,
            Set<Integer> inventorySlots) {
        this.who = who;
        this.view = view;
        this.oldCursor = oldCursor;
        this.rawSlots = rawSlots;
        this.inventorySlots = inventorySlots;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    /**
     * Returns the cursor stack object itself, which StandinPlayer.drag goes on to change after the
     * event; Bukkit's getOldCursor returns a copy.
     */
    public ItemStack getOldCursor() {
        return oldCursor;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }

    /** The dragged-over slots, each as a slot number of its own inventory. */
    public Set<Integer> getInventorySlots() {
        return inventorySlots;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public InventoryView getView() {
        return view;
    }

    public void setResult(Result result) {
        setCancelled(result == Result.DENY);
    }
}
