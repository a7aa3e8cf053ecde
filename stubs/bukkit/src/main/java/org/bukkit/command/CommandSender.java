// Stand-in for the Bukkit API, which no registry reached here serves: only what InventoryPlus calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
