// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public interface Player extends HumanEntity, CommandSender {
    /** The held stack; an AIR stack when the hand is empty. */
    ItemStack getItemInHand();

    InventoryView getOpenInventory();

    void updateInventory();
}
