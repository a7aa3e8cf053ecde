package me.prirelio.plugins.inventoryplus;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
	Logger log = Logger.getLogger("InventoryPlus");
	FileConfiguration config;
	
	public void onEnable(){
		// Writes the bundled config.yml only if none exists yet.
		saveDefaultConfig();
		
		PluginDescriptionFile pdf = this.getDescription();
        //PluginVars
        String PluginName = pdf.getName();
        String PluginVersion = pdf.getVersion();
        log.info("[" + PluginName + "]" + " " + PluginVersion + " is enabled.");
        //EventListener
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(this, this);
    }

    public void onDisable(){
    	PluginDescriptionFile pdf = this.getDescription();
        //PluginVars
        String PluginName = pdf.getName();
        String PluginVersion = pdf.getVersion();
        log.info(PluginName + PluginVersion + " is disabled.");
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e){
    HumanEntity player = e.getWhoClicked();
    // The cast assumes that the clicker is a Player.
    Player p = (Player) player;
    //Slot & Item
    String getslot = String.valueOf(e.getSlot());
    //Booleans this slot
    	String lockedpath = (getslot + ".locked");
    	// Config keys are the slot index as text, for example "9.locked" and "9.items". A missing
    	// key reads as false or as an empty list.
    	boolean locked = getConfig().getBoolean(lockedpath);
    		String blacklistpath = (getslot + ".blacklist");
    		boolean blacklist = getConfig().getBoolean(blacklistpath);
    	String pathlist = (getslot + ".items");
		List<String> itemlist = getConfig().getStringList(pathlist);
		// An empty slot gives the string "null", which matches no listed material name.
		String citem = String.valueOf(e.getCurrentItem() == null ? null : e.getCurrentItem().getType());
		String cursor = String.valueOf(e.getCursor().getType());
	Boolean msgenable = getConfig().getBoolean("messages.enable-messages");
	String colstring = getConfig().getString("messages.color");
	// messages.color must name a ChatColor constant such as RED, or valueOf throws.
	String msgblack = ChatColor.valueOf(colstring) + getConfig().getString("messages.item-blacklisted");
	String msgnotwhite = ChatColor.valueOf(colstring) + getConfig().getString("messages.item-not-whitelisted");
	String msglocked = ChatColor.valueOf(colstring) + getConfig().getString("messages.slot-locked"); 
		  	
	if(getConfig().getBoolean("debug.debug-click") == true){
    System.out.println("[IV+]-------InvClick-------------------------: ");
	System.out.println("[IV+][Debug-InvClick]Itemlist contains citem?: " + itemlist.contains(citem));
	System.out.println("[IV+][Debug-InvClick]Boolean locked value: " + String.valueOf(locked));
	System.out.println("[IV+][Debug-InvClick]Boolean blacklist value: " + String.valueOf(blacklist));
	System.out.println("[IV+][Debug-InvClick]CurrentItem: " + citem);
	System.out.println("[IV+][Debug-InvClick]Cursor item: " + e.getCursor().getType());
	}
	if (getConfig().getBoolean("enable") == true) {
	//Nur Slots des Spielers, nicht die einer geöffneten Kiste und nicht außerhalb des Fensters
	if (e.getSlotType() != InventoryType.SlotType.OUTSIDE & (e.getSlot() != e.getRawSlot() | e.getInventory().getType() == InventoryType.CRAFTING)){
		if (locked == true) {
			//Einstellung Slot ist gesperrt
			e.setCancelled(true);
			if(getConfig().getBoolean("debug.debug-click") == true){
				System.out.println("[IV+][Debug-InvClick]Event cancelled, slot is locked.");
				}
			if (msgenable & msglocked != null){
				p.sendMessage(msglocked);
				}
		} else {
			//Einstellung Slot ist ungesperrt
			//### TEIL 1 ### Ist das plazierte Item auf BLACKLIST? Dann machs platt. ([ABFANGEN wenn Slot leer])
			//Die Abfrage muss doppelt rein um folgendes Problem zu beheben:
			//Wenn das currentitem leer ist wird nen Error geworfen. (null ist halt nen bissl schwer zu vergleichen)
			if(((itemlist.contains(citem) == true) & blacklist == true) | (((e.getCurrentItem().getType()) == Material.AIR) & blacklist == true)){
				System.out.println("[IV+] blub balcklist blub.111");
				// Cancels only when the item on the cursor is on this slot's blacklist.
				if(itemlist.contains(cursor) == true){
				e.setCancelled(true);
				System.out.println("[IV+] blub balcklist blub.");
				if (msgenable & msgblack != null & e.getCursor().getType() != Material.AIR){
				p.sendMessage(msgblack);
				}
				if(getConfig().getBoolean("debug.debug-click") == true){
					System.out.println("[IV+][Debug-InvClick]Event cancelled, this item is blacklisted for this slot.");
					}
					}
			}
			//### TEIL 2 ### Ist das plazierte Item auf WHITELIST? Dann machs platt. ([ABFANGEN wenn Slot leer])
			if((itemlist.contains(citem) == true) & blacklist == false){
				// A listed item already in a whitelist slot may only be swapped for another listed
				// item.
				if(itemlist.contains(cursor) == true ){
				if(getConfig().getBoolean("debug.debug-click") == true){
					System.out.println("[IV+][Debug-InvClick]This item is whitelisted.");
					}
				} else {
				e.setCancelled(true);
				}
			}
			// When the clicked slot is empty, the cursor item is checked instead, so putting an
			// item into an empty whitelist slot tests the item being put down.
			if((itemlist.contains(e.getCurrentItem().getType() == Material.AIR ? cursor : citem) == false) & (blacklist == false)){
				e.setCancelled(true);
				if(getConfig().getBoolean("debug.debug-click") == true){
					System.out.println("[IV+][Debug-InvClick]Event cancelled, this item is not whitelisted for this slot.");
					}
				if(msgenable & msgnotwhite != null & e.getCursor().getType() != Material.AIR){
				p.sendMessage(msgnotwhite);
				}
			}
			// In a blacklist slot holding an unlisted item, swapping in a listed cursor item is
			// cancelled.
			if(itemlist.contains(citem) == false && blacklist == true ){
				if(itemlist.contains(cursor) == false){
				if(getConfig().getBoolean("debug.debug-click") == true){
					System.out.println("[IV+][Debug-InvClick]This item is not blacklisted.");
					}
				} else {
				e.setCancelled(true);
				}
			}
		}
	}	
	}
    }
	
    @EventHandler
    public void onDropItem(PlayerDropItemEvent e){
        Player p = e.getPlayer();
        //Inventory Objekte ...InBestAll < hierinne sind alle items
        PlayerInventory playerInventory = p.getInventory();
        ItemStack[] contents = playerInventory.getContents();
        // Only the lock of the held hotbar slot is checked.
        String heldslot = String.valueOf(p.getInventory().getHeldItemSlot());
        String slotpath = (heldslot + ".locked");
        boolean s = getConfig().getBoolean(slotpath);
	if ((getConfig().getBoolean("enable") == true) & (s == true)){
	//Aktionen bei gedrücktem Item
	playerInventory.setContents(contents);
	e.setCancelled(true);
	    if(getConfig().getBoolean("debug.debug-drop") == true){
		    System.out.println("[IV+][Debug-ItemDrop]You cant drop that, this slot is locked.");
	    }
		
        }
    }
    	
    @SuppressWarnings("deprecation")
	@EventHandler
    public void onPickupItem(PlayerPickupItemEvent e){
    Player p = e.getPlayer();
    Item pick = e.getItem();
    ItemStack pickup = pick.getItemStack();
    String Spickup = String.valueOf(pickup.getType());
    if(getConfig().getBoolean("enable") == true){      
    //Schleife einstellen (36 Felder im Inventar)
    int i = 0;
    // Slots 0 to 8 are the hotbar and 9 to 35 the main inventory. The same indexes are used as
    // config keys.
    for(i=0; i < 36; i = i+1){
    
    //Config Stuff
    //Liste Items des Slots i
    List<String> itemlist = getConfig().getStringList(String.valueOf(i) + ".items");
    //Bool locked ist slot i gesperrt?
    boolean locked = getConfig().getBoolean(String.valueOf(i) + ".locked");
    //Bool blacklist ist die liste des slot i eine blacklist?
    boolean blacklist = getConfig().getBoolean(String.valueOf(i) + ".blacklist");
    
    //Inventory Objekte
    //Direkt das Item aus slot i
    ItemStack slotitem = p.getInventory().getItem(i);
    
    if(getConfig().getBoolean("debug.debug-pickup") == true){
        System.out.println("[IV+]-------ItemPickup-----------------------: ");
        System.out.println("[IV+][Debug-ItemPickup]Max stack size pickup: " + pickup.getMaxStackSize());
        System.out.println("[IV+][Debug-ItemPickup]Value of pickup: " + String.valueOf(pickup.getData()));
        System.out.println("[IV+][Debug-ItemPickup]NEWW Type of Pickup: " + pickup.getType());
        System.out.println("[IV+][Debug-ItemPickup]NEWW Blacklist?: " + blacklist);
        if (slotitem != null){
            System.out.println("[IV+][Debug-ItemPickup]Value of slotitem: " + String.valueOf(slotitem.getData()));
            }
        }
    
    //WHITELIST T H I S
    if((locked == false)){
        //Alle Items in slot i die "blackgelistet" sind FINDEN
        //NUR bei gesetzter listname und wenn keine Blacklist dann mach ...
        if ((itemlist.contains(Spickup) == true) & (blacklist == false)
                //Variante 2 > OR
        | ((itemlist.contains(Spickup) == false) & (blacklist == true))
        ){
            // Reached only for an unlocked slot whose list admits the picked-up type. The whole
            // stack goes into the first matching empty slot. The ground entity is removed and the
            // event cancelled so the item is not added twice. The return stops the search at that
            // slot.
            if(slotitem == null){
                //Set dem Item ins leere Inventory Slot, als neue instanz.
                //!!!Durch PickupEvent wird nur das CurrentItem angesprochen. Ans Hand.
                p.getInventory().setItem(i, pickup);
                if(getConfig().getBoolean("debug.debug-pickup") == true){
                    System.out.println("[IV+][Debug-ItemPickup]New inventory Item set to an empty slot!");
                    }
                //Set den originalen auf der Boden Position zum löschen
                pick.remove();
                //Macht ein nicht tun
                e.setCancelled(true);
                return;
            } else {
                //Typ Vergleichen von Pickup item und slotitem
                if(slotitem.getTypeId() == pickup.getTypeId()
                && pickup.getMaxStackSize() > 1 && slotitem.getDurability() == pickup.getDurability()
                && slotitem.getAmount() < pickup.getMaxStackSize()){
                    ItemStack additem = p.getInventory().getItem(i); //Item an slot i also slotltem
                    int pickupamount = pickup.getAmount(); //Anzahl pickup.item
                    int finalamount = additem.getAmount(); //Anzahl vom Item im slot
                    // With a max stack of 64, 50 in the slot and 20 picked up, the slot becomes
                    // 64.
                    additem.setAmount(Math.min(finalamount+pickupamount, pickup.getMaxStackSize()));
                    p.getInventory().setItem(i, additem);
                    //Was nicht in den Stapel passt, bleibt am Boden liegen
                    pickup.setAmount(finalamount+pickupamount-additem.getAmount());
                    if(getConfig().getBoolean("debug.debug-pickup") == true){
                        System.out.println("[IV+][Debug-ItemPickup]New inventory Item added to an existing slot!");
                    }
                    // The ground entity is removed only when nothing is left over.
                    if(pickup.getAmount() == 0){
                    pick.remove();
                    }
                    e.setCancelled(true);
                    return;
                    }
            }
        }
        }
    }
    } 
    }
}
