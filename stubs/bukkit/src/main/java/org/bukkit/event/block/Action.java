// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
