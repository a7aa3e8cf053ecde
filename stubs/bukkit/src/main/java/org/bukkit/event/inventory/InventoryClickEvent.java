// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final HumanEntity who;
    private final InventoryView view;
    private final SlotType slotType;
    private final int rawSlot;
    private final int slot;
    private final ItemStack current;
    private final ItemStack cursor;
    private final boolean shiftClick;

    public InventoryClickEvent(HumanEntity who, InventoryView view, SlotType slotType, int rawSlot, int slot,
            ItemStack current, ItemStack cursor, boolean shiftClick) {
        this.who = who;
        this.view = view;
        this.slotType = slotType;
        this.rawSlot = rawSlot;
        // The slot is kept as given and never checked against the raw slot, unlike Bukkit, which
        // converts the raw slot through the view.
        this.slot = slot;
        this.current = current;
        this.cursor = cursor;
        this.shiftClick = shiftClick;
    }

    /**
     * Bukkit returns the view's player here; this stub returns whatever entity was passed in.
     */
    public HumanEntity getWhoClicked() {
        return who;
    }

    public int getSlot() {
        return slot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    /** The clicked slot's stack: an AIR stack for an empty slot, null outside the window. */
    public ItemStack getCurrentItem() {
        return current;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    /** The view's top inventory. */
    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public InventoryView getView() {
        return view;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    public void setResult(Result result) {
        setCancelled(result == Result.DENY);
    }
}
