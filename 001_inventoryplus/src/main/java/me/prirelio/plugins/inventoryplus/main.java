package me.prirelio.plugins.inventoryplus;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and listener that restricts player inventory slots by rules in config.yml.
 * Each slot number has "locked", "blacklist" and "items" keys, and items are written as
 * "typeId.durability", e.g. "276.0".
 */
public class main extends JavaPlugin implements Listener {

    Logger log = Logger.getLogger("InventoryPlus");
    FileConfiguration config;
    Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("InventoryPlus");

    @Override
    public void onEnable() {

        saveDefaultConfig();
        PluginDescriptionFile pdf = this.getDescription();
        String PluginName = pdf.getName();
        String PluginVersion = pdf.getVersion();

        this.log.info("[" + PluginName + "]" + " " + PluginVersion + " is enabled.");
        this.getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        PluginDescriptionFile pdf = this.getDescription();
        String PluginName = pdf.getName();
        String PluginVersion = pdf.getVersion();

        log.info(PluginName + PluginVersion + " is disabled.");
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("ivreload")) {
            CommandSender player = sender;
            PluginManager plg = Bukkit.getPluginManager();
            Plugin plgname = plg.getPlugin("InventoryPlus");

            // Disabling and enabling runs onDisable and onEnable again, which registers the
            // listeners anew.
            plg.disablePlugin(plgname);
            plg.enablePlugin(plgname);

            player.sendMessage(ChatColor.GREEN + "[InventoryPlus] Plugin has been reloaded!");

            return true;
        }
        if (cmd.getName().equalsIgnoreCase("ivitem")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "[InventoryPlus] Only a player holds an item.");
                return true;
            }
            Player player = (Player) sender;
            ItemStack hand = player.getItemInHand();
            // The output uses ":" but config keys need "." between type id and durability.
            player.sendMessage(ChatColor.GREEN + "[InventoryPlus] Item: " + String.valueOf(hand.getTypeId()) + ":" + String.valueOf(hand.getDurability()));

            return true;
        }
        return false;
    }

    // This part of the script handles all the things happening when the player clicks on an inventory slot.
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // The following few lines get the player.
        HumanEntity player = e.getWhoClicked();
        Player p = (Player) player;
        // Get the path in the config file for this slot. Used all over the script.
        String getslot = String.valueOf(e.getSlot());
        //The name of the slot in the config is the slotID (number) like so: "1.locked"
        String lockedpath = getslot + ".locked";
        // From here I get the boolean for locked in the config. True is locked, false is unlocked.
        boolean locked = getConfig().getBoolean(lockedpath);
        // Setting the boolean the same way but for blacklist. True is blacklist, false = whitelist
        String blacklistpath = getslot + ".blacklist";
        boolean blacklist = getConfig().getBoolean(blacklistpath);
        // Lets put the items per slot in a list here, so we can check against it later.
        String pathlist = getslot + ".items";
        List<String> itemlist = getConfig().getStringList(pathlist);

        //Just in case.. make sure these checks are met when trying to get values. An opened chest's own slots are not the player's slots.
        if ((e.getSlotType() != InventoryType.SlotType.OUTSIDE) & (getConfig().getBoolean("enable")) & (e.getSlot() != -999) & (e.getSlot() != e.getRawSlot() | e.getInventory().getType() == InventoryType.CRAFTING)) {
            // The key numbers are in the config file are structured in the following way.. ItemTypeID + itemdurability i.e. Diamond sword: "276.0"
            String citem = String.valueOf(e.getCurrentItem().getTypeId())+"."+ String.valueOf(e.getCurrentItem().getDurability());
            // cursor is the item your holding on your mouse when your moving things inside an inventory. This next line gets the TypeID of that item
            String cursor = String.valueOf(e.getCursor().getTypeId())+"."+ String.valueOf(e.getCursor().getDurability());

            //Get the settings for messages from the config.
            Boolean msgenable = getConfig().getBoolean("messages.enable-messages");
            String colstring = getConfig().getString("messages.color");
            // ChatColor.valueOf throws if messages.color is missing or is not a ChatColor constant
            // name, so the whole handler fails on a bad color setting.
            String msglocked = ChatColor.valueOf(colstring) + getConfig().getString("messages.slot-locked");
            String msgallowed = ChatColor.valueOf(colstring) + getConfig().getString("messages.item-not-allowed");

            //Debug settings.
            if (getConfig().getBoolean("debug.debug-click")) {
                System.out.println("[IV+]-------InvClick-------------------------: ");
                System.out.println("[IV+][Debug-InvClick]Itemlist contains citem?: " + itemlist.contains(citem));
                System.out.println("[IV+][Debug-InvClick]Boolean locked value: " + String.valueOf(locked));
                System.out.println("[IV+][Debug-InvClick]Boolean blacklist value: " + String.valueOf(blacklist));
                System.out.println("[IV+][Debug-InvClick]CurrentItem: " + citem);
                System.out.println("[IV+][Debug-InvClick]Cursor item: " + e.getCursor().getType());
            }

            // Figure out if this slot is locked. If so, don't let player execute the event in this slot.
            // This includes both shift and normal clicking. Makes it pretty solid.
            if (locked == true) {
                e.setResult(Event.Result.DENY);
                e.setCancelled(true);
                if (getConfig().getBoolean("debug.debug-click")) {
                    System.out.println("[IV+][Debug-InvClick]Event cancelled, slot is locked.");
                }
                if (msgenable & (msglocked != null)) {
                    p.sendMessage(msglocked);
                }
            }
            else if (locked == false) {
                // Deny when the item is blacklisted for this slot.
                if ((itemlist.contains(citem) & (blacklist == true)) | ((e.getCurrentItem().getType() == Material.AIR) & (blacklist == true)) && (itemlist.contains(cursor)) ) {
                    e.setResult(Event.Result.DENY);
                    e.setCancelled(true);
                    // The message is only sent when something is held, so plain clicks on a slot
                    // stay silent.
                    if (msgenable & (msgallowed != null) & (e.getCursor().getType() != Material.AIR ) ) {
                        p.sendMessage(msgallowed);
                    }
                    if (getConfig().getBoolean("debug.debug-click")) {
                        System.out.println("[IV+][Debug-InvClick]Event cancelled, this item is blacklisted for this slot.");
                    }
                }
                // Now we check if the item is allowed in this slot, when blacklist == false (for an empty slot, the cursor check below decides)
                if ( (itemlist.contains(citem) & (blacklist == false)) ) {
                    if (getConfig().getBoolean("debug.debug-click") && (itemlist.contains(citem) & (blacklist == false)) ) {
                        System.out.println("[IV+][Debug-InvClick]This item is whitelisted.");
                    }
                }
                if ( (!itemlist.contains(citem) & (blacklist == false) & (e.getCurrentItem().getType() != Material.AIR)) ) {
                    e.setResult(Event.Result.DENY);
                    e.setCancelled(true);
                    if (getConfig().getBoolean("debug.debug-click")) {
                        System.out.println("[IV+][Debug-InvClick]Event cancelled, this item is not whitelisted for this slot.");
                    }

                    if (msgenable & (msgallowed != null) & (e.getCursor().getType() != Material.AIR) ) {
                        p.sendMessage(msgallowed);
                    }

                }
                if ( !itemlist.contains(citem) & (blacklist == true) ) {
                    if (getConfig().getBoolean("debug.debug-click") && !itemlist.contains(citem) & (blacklist == true) ) {
                        System.out.println("[IV+][Debug-InvClick]This item is not blacklisted.");
                    }
                }

                // This rule decides on the cursor item even when the slot item passed. An empty
                // cursor gives the key "0.0", so in whitelist mode a click with nothing held is
                // denied unless "0.0" is listed.
                if ((itemlist.contains(cursor) & (blacklist == true)) | (!itemlist.contains(cursor) & (blacklist == false)) ) {
                    e.setResult(Event.Result.DENY);
                    e.setCancelled(true);
                    if (msgenable & (msgallowed != null) & (e.getCursor().getType() != Material.AIR) ) {
                        p.sendMessage(msgallowed);
                    }
                }
            }
        }
    }

    @EventHandler
    //When a inventory item is dragged trough the inventory e.g. when a stack is split between slots.
    public void onInventoryDrag(InventoryDragEvent e)
    {
        HumanEntity player = e.getWhoClicked();
        Player p = (Player) player;
        // This stays 1 for a single-slot drag, and then slots stays null and is never indexed.
        int slotCount = 1;
        String slot = "";
        String[] slots = null;
        //Messages settings
        Boolean msgenable = getConfig().getBoolean("messages.enable-messages");
        String colstring = getConfig().getString("messages.color");
        String msglocked = ChatColor.valueOf(colstring) + getConfig().getString("messages.slot-locked");
        String msgallowed = ChatColor.valueOf(colstring) + getConfig().getString("messages.item-not-allowed");

        // The old cursor is the stack before it was spread, which is the item that lands in every
        // dragged slot.
        String oldcursor = String.valueOf(e.getOldCursor().getTypeId()) + "." + String.valueOf(e.getOldCursor().getDurability());

        // getInventorySlots holds converted slot numbers, the same numbering as getSlot in the
        // click handler. Its set text looks like "[3, 4, 5]". Stripping the brackets and splitting
        // on ", " gives one config key per slot.
        String getslot = String.valueOf(e.getInventorySlots());
        int indexOfOpenBracket = getslot.indexOf("[");
        int indexOfLastBracket = getslot.lastIndexOf("]");

        getslot = getslot.substring(indexOfOpenBracket + 1, indexOfLastBracket);

        if (getslot.contains(",")) {
            slots = getslot.split(", ");
            slotCount = slots.length;
        }

        // Logic code: checks if the splitted stack has multiple slots to deal with or just one.
        for(int i = 0;i < slotCount; i++){

            if (slotCount == 1) {
                slot = getslot;
            }
            else {
                slot = slots[i];
            }
                String lockedpath = slot + ".locked";
                boolean locked = getConfig().getBoolean(lockedpath);
                String blacklistpath = slot + ".blacklist";
                boolean blacklist = getConfig().getBoolean(blacklistpath);
                String pathlist = slot + ".items";
                List<String> itemlist = getConfig().getStringList(pathlist);

                // The loop does not stop at the first denied slot. One bad slot cancels the whole
                // drag, and each bad slot may send its own message.
                if (locked == true) {
                    e.setResult(Event.Result.DENY);
                    e.setCancelled(true);
                    if (msgenable & (msglocked != null)) {
                        p.sendMessage(msglocked);
                    }
                }
                else if (locked == false) {
                    if (itemlist.contains(oldcursor) & (blacklist == true)) {
                        e.setResult(Event.Result.DENY);
                        e.setCancelled(true);
                        if (msgenable & (msgallowed != null) & (e.getOldCursor().getType() != Material.AIR) ) {
                            p.sendMessage(msgallowed);
                        }
                    }

                    if ((!itemlist.contains(oldcursor) & (blacklist == false))) {
                        e.setResult(Event.Result.DENY);
                        e.setCancelled(true);
                        if (msgenable & (msgallowed != null) & (e.getOldCursor().getType() != Material.AIR) ) {
                            p.sendMessage(msgallowed);
                        }
                    }
                }
        }

    }


    // This part handles dropping items.
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent e)
    {
        Player p = e.getPlayer();
        // Player inventory
        PlayerInventory playerInventory = p.getInventory();

        // Contents are captured before the drop is cancelled so they can be written back
        // afterwards.
        ItemStack[] contents = playerInventory.getContents();
        // The rule comes from the held hotbar slot, not from where the dropped stack came from.
        int heldslot = p.getInventory().getHeldItemSlot();
        //First lest get the slot settings for the item the player is currently holding
        boolean locked = getConfig().getBoolean(String.valueOf(heldslot)+ ".locked");
        boolean black = getConfig().getBoolean(String.valueOf(heldslot) + ".blacklist");
        String pathlist = String.valueOf(heldslot) + ".items";
        List<String> itemlist = getConfig().getStringList(pathlist);
        // Messages
        Boolean msgenable = getConfig().getBoolean("messages.enable-messages");
        String colstring = getConfig().getString("messages.color");
        String msgdrop = ChatColor.valueOf(colstring) + getConfig().getString("messages.not-dropable");

        String dropId = String.valueOf(e.getItemDrop().getItemStack().getTypeId())+ "." + String.valueOf(e.getItemDrop().getItemStack().getDurability());

        // Debug setting
        if (getConfig().getBoolean("debug.debug-drop")) {
            System.out.println("[IV+]-------InvDrop-------------------------: ");
            System.out.println("[IV+][Debug-ItemDrop] ItemListPath: " + String.valueOf(heldslot) + ".items");
            System.out.println("[IV+][Debug-ItemDrop] ItemListstring: " + String.valueOf(itemlist));
            System.out.println("[IV+][Debug-ItemDrop] Itemdrop: " + e.getItemDrop().getItemStack().getType());
            System.out.println("[IV+][Debug-ItemDrop] Itemlist contains slotitem: " + itemlist.contains(e.getItemDrop().getItemStack().getType()));
            System.out.println("[IV+][Debug-ItemDrop] blacklist: " + black);
            System.out.println("[IV+][Debug-ItemDrop] locked: " + locked);
            System.out.println("[IV+][Debug-ItemDrop] dropId: " + dropId);
        }
        // The actual cancel script. If plugin enabled, deny when the slot is locked, the item is blacklisted, or it is not whitelisted.
        if (getConfig().getBoolean("enable") & (locked |(itemlist.contains(dropId) & black) | !itemlist.contains(dropId) & (black == false) )) {

            // Cancel the drop event.
            e.setCancelled(true);
            // This line puts all the items back in the inventory.
            playerInventory.setContents(contents);
            // Send our optional message to the player.
            if (msgenable & (msgdrop != null)) {
                p.sendMessage(msgdrop);
            }
            if (getConfig().getBoolean("debug.debug-drop")) {
                System.out.println("[IV+][Debug-ItemDrop]You cant drop that, this slot is locked.");
            }
        }

    }

    //The handling of onPickupItem events.
    //PlayerPickupItemEvent
    @EventHandler
    public void onPickupItem(PlayerPickupItemEvent e) {
        Player p = e.getPlayer();
        Item pick = e.getItem();
        ItemStack pickup = pick.getItemStack();

        // Get the item type id and durability
        String Spickup = String.valueOf(pickup.getTypeId()) + "." + String.valueOf(pickup.getDurability());

        if (getConfig().getBoolean("enable")) {
            // Loop over all the inventory slots to find out if the picked up item may be added to a slot.
            for (int i = 0; i < 36; i++) {
                List<String> itemlist = getConfig().getStringList(i + ".items");
                boolean locked = getConfig().getBoolean(i + ".locked");
                boolean blacklist = getConfig().getBoolean(i + ".blacklist");
                ItemStack slotitem = p.getInventory().getItem(i);

                if (getConfig().getBoolean("debug.debug-pickup")) {
                    System.out.println("[IV+]-------ItemPickup-----------------------: ");
                    System.out.println("[IV+][Debug-ItemPickup]Max stack size pickup: " + pickup.getMaxStackSize());
                    System.out.println("[IV+][Debug-ItemPickup]Value of pickup: " + String.valueOf(pickup.getData()));
                    System.out.println("[IV+][Debug-ItemPickup]NEWW Type of Pickup: " + pickup.getType());
                    System.out.println("[IV+][Debug-ItemPickup]NEWW Blacklist?: " + blacklist);
                    if (slotitem != null){
                        System.out.println("[IV+][Debug-ItemPickup]Value of slotitem: " + String.valueOf(slotitem.getData()));
                    }
                }

                // If the slot is locked, we do nothing.
                if (locked == false) {
                    // The item is accepted when it is listed on a whitelist or absent from a
                    // blacklist.
                    if ((itemlist.contains(Spickup) & (blacklist == false)) | (!itemlist.contains(Spickup) & (blacklist == true))) {
                        if (slotitem == null) {
                            // The stack is placed directly, and the ground entity is removed and
                            // the event cancelled so the normal pickup does not add it a second
                            // time.
                            p.getInventory().setItem(i, pickup);

                            if (getConfig().getBoolean("debug.debug-pickup")) {
                                System.out.println("[IV+][Debug-ItemPickup]New inventory Item set to an empty slot!");
                            }
                            pick.remove();
                            e.setCancelled(true);
                            break;
                        }
                        else if ((slotitem.getTypeId() == pickup.getTypeId()) && (pickup.getMaxStackSize() > 1) && (slotitem.getDurability() == pickup.getDurability()) && (slotitem.getAmount() < pickup.getMaxStackSize())) {
                            ItemStack additem = p.getInventory().getItem(i);
                            int pickupamount = pickup.getAmount();
                            int finalamount = additem.getAmount();
                            // The stack is capped at the max size. For example, 60 in the slot
                            // plus 10 picked up with a max of 64 gives 64 in the slot and 6 left
                            // over.
                            additem.setAmount(Math.min(finalamount + pickupamount, pickup.getMaxStackSize()));
                            p.getInventory().setItem(i, additem);
                            // What does not fit on the stack stays on the ground.
                            pickup.setAmount(finalamount + pickupamount - additem.getAmount());

                            if (getConfig().getBoolean("debug.debug-pickup")) {
                                System.out.println("[IV+][Debug-ItemPickup]New inventory Item added to an existing slot!");
                            }
                            // The ground entity is only removed once the whole stack was taken.
                            // Otherwise the remainder is left on pickup.
                            if (pickup.getAmount() == 0) {
                                pick.remove();
                            }
                            e.setCancelled(true);
                            break;
                        }
                    }
                }
            }
        }
    }
}
