/*
 * Enforces per-slot item rules on players' inventories, read from the plugin config: for a slot
 * number N, "N.locked" blocks the slot, "N.items" lists keys of the form "typeId.durability" or
 * "typeId.*", "N.blacklist" decides whether that list bans items (true) or is the only allowed set
 * (false), and "N.item-not-allowed" holds its message. The click, drag, interact and drop handlers
 * cancel events that would break a slot's rule, while the pickup handler and the /get command
 * place stacks themselves into the first slot from 0 to 34 whose rule accepts them. Slots that do
 * not belong to the player's own inventory are looked up under N = -1. Two fields are shared by
 * all players: OutsideClick, set by the click handler and read by the drop handler within the same
 * tick, and heldSlot, written on each hotbar change. Global switches live in "enable" and in the
 * "messages", "debug" and "settings" sections.
 */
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
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Acts as both the plugin entry point and the event listener, so every handler reads rules through
 * the same getConfig() instance.
 */
public class main extends JavaPlugin implements Listener {
	/**
	 * Used only for the enable and disable lines; debug output in the handlers goes to System.out
	 * instead.
	 */
	Logger log = Logger.getLogger("InventoryPlus");
	FileConfiguration config;
	Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("InventoryPlus");
	
	
	public void onEnable()
	{
		// Copies the bundled config.yml into the data folder only when none exists there yet, so
		// the per-slot keys read by the handlers are present on first start.
		saveDefaultConfig();
		PluginDescriptionFile pdf = this.getDescription();
		String PluginName = pdf.getName();
		String PluginVersion = pdf.getVersion();
		log.info("[" + PluginName + "]"  + " " + PluginVersion + " is enabled.");
		// Without this registration none of the @EventHandler methods below would run and no slot
		// rule would be enforced.
		getServer().getPluginManager().registerEvents(this, this);
	}
 	
	public void onDisable()
	{
		PluginDescriptionFile pdf = this.getDescription();
		String PluginName = pdf.getName();
		String PluginVersion = pdf.getVersion();
		log.info(PluginName + PluginVersion +  " is disabled.");
		
	}
	
	/**
	 * Dispatches on the command name; returning false for an unknown name makes Bukkit show that
	 * command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	    if (cmd.getName().equalsIgnoreCase("ivreload")) {
	    	CommandSender player = sender;
	    	PluginManager plg = Bukkit.getPluginManager();
	        Plugin plgname = plg.getPlugin("InventoryPlus");
	    	// Disabling and re-enabling runs onDisable and then onEnable on this same plugin,
	    	// which registers the listeners again.
	    	plg.disablePlugin(plgname);
	    	plg.enablePlugin(plgname);
	        player.sendMessage(ChatColor.GREEN + "[InventoryPlus] Plugin has been reloaded!"); 
	        return true;
	    }
	    
	    
		if(cmd.getName().equalsIgnoreCase("ivitem")){
	    	if(!(sender instanceof Player)) {
	    		sender.sendMessage(ChatColor.RED + "[InventoryPlus] Only a player holds an item.");
	    		return true;
	    	}
	    	Player player = (Player) sender;
	    	// The printed form "typeId.durability" is the same key used in the slot item lists, so
	    	// a held stack with id 35 and durability 14 prints "35.14", ready to copy into a
	    	// config list.
	    	ItemStack hand = player.getItemInHand();
	        player.sendMessage(ChatColor.GREEN + "[InventoryPlus] Item: " + String.valueOf(hand.getTypeId()) + "." + String.valueOf(hand.getDurability()));	
	    	return true;
	    } 
		
		// Syntax: /get <item | item:data> [amount | player] [player]; any failure below ends in a
		// message and a true return.
		if(cmd.getName().equalsIgnoreCase("get")){
			
			int arg = args.length;
			boolean wrongInput = false;
			boolean noSpace = false;
			int l = 2;
			if(args.length < 1) {
				sender.sendMessage(ChatColor.RED + "Usage: /get <item | item:data> [amount | player] [player]");
				return false;
			}
			
			
			// The whole first argument is tried as a material name first; "wool:14" does not
			// match, so the split below retries with "wool" and data 14. A data part that is not a
			// short leaves data at 0, and more than one colon keeps the failed whole-string
			// lookup.
			Material material = Material.matchMaterial(args[0]);
			short data = 0;
			int amount = 1;
			if (args[0].contains(":")) {
				
				String[] itemValues = args[0].split(":");
				l = itemValues.length;
				if(l == 2) {
					material = Material.matchMaterial(itemValues[0]);
					try {
						data = Short.parseShort(itemValues[1]);
					} catch (NumberFormatException e) {
					}
				}
			}	
					
			if(material != null) {
				
				// A console sender starts with no target, so it must name a player to receive
				// anything.
				Player player = sender instanceof Player ? (Player) sender : null;
				// With two arguments a numeric second argument is the amount for the sender, and
				// anything else is an exact online player name who gets one item; getPlayerExact
				// yields null when no online player has that exact name.
				if(arg == 2){
					System.out.println("arg 2: ");
					// The pattern also accepts a leading minus; a digit string beyond int range
					// makes Integer.valueOf throw NumberFormatException.
					if(!args[1].matches("-?\\d+")) {
						player = Bukkit.getPlayerExact(args[1]);
					} else if (args[1].matches("-?\\d+")) {
						amount = Integer.valueOf(args[1]);
					}
				}
				// Three arguments are accepted only as amount followed by player name; any other
				// three-argument form sets wrongInput so no item is given.
				if(arg == 3 && !args[2].matches("-?\\d+") && args[1].matches("-?\\d+")) {
					player = Bukkit.getPlayerExact(args[2]);
					amount = Integer.valueOf(args[1]);
				} else if(arg == 3) {
					wrongInput = true;
					
				}
				if(player != null && wrongInput != true){
					ItemStack pickup = new ItemStack(material, amount, data);
					String Spickup = String.valueOf(pickup.getTypeId()) + "." + String.valueOf(pickup.getDurability());
					// The concatenation happens before valueOf, so for type id 35 this gives
					// "35.*", the wildcard that matches any durability.
					String Spickupstar =  String.valueOf(pickup.getTypeId() + ".*");
					
					if(getConfig().getBoolean("enable")) {
					// Only slots 0 to 34 are tried; reaching i == 35 means none of them accepted
					// the stack, and slot 35 itself is never examined.
					for(int i = 0; i < 36; i++) {
						
						if(i == 35) {
							noSpace = true;
							if(player == sender) {
								player.sendMessage(ChatColor.RED + "You cant carry more " + material.getId() + " (" + material + ")");
							} else {
								sender.sendMessage(ChatColor.RED + player.getName() + " cant carry more " + material.getId() + " (" + material + ")");
								player.sendMessage(ChatColor.RED + sender.getName() + " wants to give you some " + material.getId() + " (" + material + ")" + " but you cant carry more of that.");
								
							}
							break;
							
						}
						
						// A missing key reads as an empty list or false, so an unconfigured slot
						// counts as an unlocked whitelist with no entries and accepts nothing.
						final List<String> itemlist = getConfig().getStringList(String.valueOf(i)+".items");
						final boolean locked = getConfig().getBoolean(String.valueOf(i)+".locked");
						final boolean blacklist = getConfig().getBoolean(String.valueOf(i)+".blacklist");
						
						ItemStack slotitem = player.getInventory().getItem(i);
						
						if(getConfig().getBoolean("debug.debug-pickup")){
						System.out.println("[IV+]-------ItemPickup-----------------------: ");	
						System.out.println("[IV+][Debug-ItemPickup]Max stack size pickup: " + pickup.getMaxStackSize());
						System.out.println("[IV+][Debug-ItemPickup]Value of pickup: " + String.valueOf(pickup.getData()));
						System.out.println("[IV+][Debug-ItemPickup]NEWW Type of Pickup: " + pickup.getType());
						System.out.println("[IV+][Debug-ItemPickup]NEWW Blacklist?: " + String.valueOf(blacklist));
						if(slotitem != null) {
							System.out.println("[IV+][Debug-ItemPickup]Value of slotitem: " + String.valueOf(slotitem.getData()));
						}
						}
						
						if(!locked) {
							
							// Since & binds tighter than |, this reads as (listed and not
							// blacklist) or (unlisted and blacklist): a whitelist slot takes only
							// listed keys, a blacklist slot takes anything not listed.
							if ((itemlist.contains(Spickup) || itemlist.contains(Spickupstar)) & !blacklist == true | (itemlist.contains(Spickup) == false && itemlist.contains(Spickupstar) == false) & blacklist == true ) {
								// An empty accepting slot receives the whole new stack and ends
								// the search.
								if(slotitem == null) {
									
									
									player.getInventory().setItem(i, pickup);
									if(getConfig().getBoolean("debug.debug-pickup")){
										System.out.println("[IV+][Debug-ItemPickup]" + "New inventory Item set to an empty slot!"); }
									
									break;
									
									
								} else if (slotitem.getTypeId() == pickup.getTypeId() &&  pickup.getMaxStackSize() > 1 && slotitem.getDurability() == pickup.getDurability() && slotitem.getAmount() + pickup.getAmount() <= pickup.getMaxStackSize()) {
									
										// Merging needs the same type id and durability, a
										// stackable item and a combined total no greater than the
										// max stack size. Below 64 the inner loop already matches
										// at x = 0, so 10 in the slot plus 5 given becomes 15; a
										// total of exactly 64 takes the else branch.
										ItemStack additem = player.getInventory().getItem(i);
										int pickupamount = pickup.getAmount();
										int finalamount = additem.getAmount();
										if(finalamount+pickupamount < 64) {
											for(int x = 0; x < pickupamount; x++) {
												if(pickupamount-x + finalamount < 64) {
													additem.setAmount(finalamount + (pickupamount-x));
													player.getInventory().setItem(i, additem);
													if(pickupamount-x > 0) {
														pickup.setAmount(pickupamount-x);
													}
													break;
												}
											}
											
										} else {
											additem.setAmount(finalamount+pickupamount);
											player.getInventory().setItem(i, additem);
										}
										
										if(getConfig().getBoolean("debug.debug-pickup")){
											System.out.println("[IV+][Debug-ItemPickup]" + "New inventory Item added to an existing slot!"); }
										
										break;
								}
							}
						}
					}	
					}
						// noSpace stays false unless the scan reached slot 35, so the success
						// message follows every other pass through the loop.
						if(!noSpace) {
							if(player == sender) {
								player.sendMessage(ChatColor.YELLOW + "You gave yourself some " + material.getId() + " (" + material + ")");
							} else {
								sender.sendMessage(ChatColor.YELLOW + "You gave " + player.getName() + " some " + material.getId() + " (" + material + ")");
								player.sendMessage(ChatColor.YELLOW + sender.getName() + " gave you some " + material.getId() + " (" + material + ")");
								
							}
						}
					} else if(player == null && arg == 2 && !args[1].matches("-?\\d+")) {
						// A non-numeric second argument that found no online player ends here.
						sender.sendMessage(ChatColor.RED + "There is no player called " + args[1]);
					} else if(player == null && arg == 3) {
						// With three arguments a null target means the named player was not found,
						// or the console sent an invalid form.
						sender.sendMessage(ChatColor.RED + "There is no player called " + args[2]);
					} else if(wrongInput == true || player == null) {
						// Reached for the remaining failures, such as a console sender giving only
						// an item and an amount.
						sender.sendMessage(ChatColor.RED + "Usage: /get <item | item:data> [amount | player] [player]");
					}
			} else {
				// matchMaterial found nothing for the item part, so no target lookup happens.
				sender.sendMessage(ChatColor.RED + "There is no item called " + args[0]);
			}
		// Returning true stops Bukkit from adding its own usage text after the messages above.
		return true;
	    }
	    return false;	    
	}

	/**
	 * Set when a click lands outside the window while the cursor holds an item, and cleared by a
	 * task one tick later; onPlayerDropItem skips its checks while it is true, letting such throws
	 * through.
	 */
	boolean OutsideClick = false;
	@EventHandler
	  public void onInventoryClick(InventoryClickEvent e){
		
		// The handler acts only when the top inventory is not PLAYER; the player's own inventory
		// screen reports CRAFTING, which is handled below.
		if(e.getInventory().getType() != InventoryType.PLAYER) {
		final HumanEntity player=e.getWhoClicked(); //get the player
		// The cast assumes the clicking entity is a Player.
		final Player p = (Player) player;
		
		if(e.getSlotType() == SlotType.OUTSIDE && e.getCursor().getType() != Material.AIR) {
			OutsideClick = true;
		}
		
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// Scheduled on each click, so the drop event caused by an outside click still sees the
			// flag set, and it is cleared on the next tick.
			scheduler.runTaskLater(this, new Runnable(){
			public void run(){
				OutsideClick = false;
		}
		},1);

		
		//Translate the clicked slot to the slot ID used in the config.
		int ID = -1;
		// Armor slots set ignore, which skips every cancel check below.
		boolean ignore = false;
		boolean result = false;
		
		// ID maps the click to a config slot number. On the player's own screen, hotbar and main
		// slots keep their 0 to 35 index, the crafting grid gets -1 and armor is ignored. In other
		// views a top-inventory slot has getSlot equal to getRawSlot and gets -1, while a player
		// slot differs: in a 27-slot chest, raw slot 27 has slot 9, so ID is 9.
		if(e.getSlotType() == SlotType.QUICKBAR && e.getInventory().getType() == InventoryType.CRAFTING) {
			ID = e.getSlot();
		} else if(e.getSlotType() == SlotType.CONTAINER && e.getInventory().getType() == InventoryType.CRAFTING) {
			ID = e.getSlot();
		} else if(e.getSlotType() == SlotType.ARMOR && e.getInventory().getType() == InventoryType.CRAFTING) {
			ID = -1;
			ignore = true;
		} else if(e.getSlotType() == SlotType.CRAFTING && e.getInventory().getType() == InventoryType.CRAFTING) {
			ID = -1;
		} else if(e.getSlotType() == SlotType.RESULT) {
			result = true;
		} else if (e.getInventory().getType() != InventoryType.CRAFTING) {
			// Creative views are excluded from the equality test, so their slots keep their
			// getSlot index as ID.
			if(e.getSlot() == e.getRawSlot() && e.getInventory().getType() != InventoryType.CREATIVE) {
				ID = -1;
			} else {
				ID = e.getSlot();
			}
		}
		
		// Unmapped slots read their rules from the "-1" section of the config.
		final String lockedpath = String.valueOf(ID)+".locked";
		final boolean locked = this.getConfig().getBoolean(lockedpath);
		final String blacklistpath = String.valueOf(ID)+".blacklist";
		boolean blacklist = this.getConfig().getBoolean(blacklistpath);
		// Every slot with ID -1 and equal slot and raw slot (container, crafting grid, result) is
		// forced to blacklist mode, so with an empty "-1.items" list any item is allowed there.
		if(ID == -1 && e.getSlot() == e.getRawSlot() ) {
			blacklist = true;
		}
		final String pathlist = String.valueOf(ID)+".items";
		final List<String> itemlist = getConfig().getStringList(pathlist);
		
		// -999 is the slot number Bukkit gives to clicks outside the window; those, and everything
		// when "enable" is false, skip all checks.
		if(e.getSlotType() != SlotType.OUTSIDE & getConfig().getBoolean("enable") == true & e.getSlot() != -999) {
			ItemStack sitem = e.getCurrentItem();
			String citem = (String.valueOf(e.getCurrentItem().getTypeId()) + "." + String.valueOf(e.getCurrentItem().getDurability()));
			String cursor = (String.valueOf(e.getCursor().getTypeId()) + "." +  String.valueOf(e.getCursor().getDurability()));
			String citemstar = String.valueOf(e.getCurrentItem().getTypeId() + ".*");
			String cursorstar = String.valueOf(e.getCursor().getTypeId() + ".*");
			
			//config options
			Boolean msgenable = getConfig().getBoolean("messages.enable-messages");
			String colstring = getConfig().getString("messages.color");
			// ChatColor.valueOf needs "messages.color" to be an enum constant name such as RED;
			// any other value throws IllegalArgumentException.
			String msglocked = ChatColor.valueOf(colstring) + getConfig().getString("messages.slot-locked");
			String msgallowed = ChatColor.valueOf(colstring) + getConfig().getString(String.valueOf(ID)+".item-not-allowed");
		
			
			
			/*
			 * Debugger
			 */
			if(getConfig().getBoolean("debug.debug-click")){
			System.out.println("[IV+]-------InvClick-------------------------: ");
			System.out.println("[IV+][Debug-InvClick]" + "Itemlist contains citem?: " + itemlist.contains(citem));
			System.out.println("[IV+][Debug-InvClick]" + "Boolean locked value: " + String.valueOf(locked));
			System.out.println("[IV+][Debug-InvClick]" + "Boolean blacklist value: " + String.valueOf(blacklist));
			System.out.println("[IV+][Debug-InvClick]" + "CurrentItem: " + citem);
			System.out.println("[IV+][Debug-InvClick]" + "Cursor item: " + String.valueOf(e.getCursor().getType()));
			System.out.println("[IV+][Debug-InvClick]" + "Slot Type: " + String.valueOf(e.getSlotType()));
			System.out.println("[IV+][Debug-InvClick]" + "Slot: " + String.valueOf(e.getSlot()));
			System.out.println("[IV+][Debug-InvClick]" + "Raw Slot: " + String.valueOf(e.getRawSlot()));
			System.out.println("[IV+][Debug-InvClick]" + "Inventory: " + String.valueOf(e.getInventory()));
			System.out.println("[IV+][Debug-InvClick]" + "Inventory Type: " + String.valueOf(e.getInventory().getType()));
			System.out.println("[IV+][Debug-InvClick]" + "Inventory Title: " + String.valueOf(e.getInventory().getTitle()));
			System.out.println("[IV+][Debug-InvClick]" + "View: " + String.valueOf(e.getView()));
			System.out.println("[IV+][Debug-InvClick]" + "View type: " + String.valueOf(e.getView().getType()));
			System.out.println("[IV+][Debug-InvClick]" + "ID: " + String.valueOf(ID));
			}
			

			/*
			 * Cancel events
			 */
			if(ignore != true) {
			// A locked slot denies every click on it and sends the lock message when messages are
			// enabled.
			if(locked == true){
				e.setResult(Result.DENY);
				e.setCancelled(true);
				if(getConfig().getBoolean("debug.debug-click")){
				System.out.println("[IV+][Debug-InvClick]" + "Event cancelled, slot is locked."); }
				if(msgenable & msglocked != null) {
					p.sendMessage(msglocked);
				}
			} else if(result && e.isShiftClick()) {
				e.setResult(Result.DENY);
				e.setCancelled(true);
			} else {	
			if(((itemlist.contains(citem) || itemlist.contains(citemstar)) & blacklist == true | e.getCurrentItem().getType() == Material.AIR & blacklist == true) & (itemlist.contains(citem) || itemlist.contains(citemstar)) & blacklist == false && (itemlist.contains(cursor) || itemlist.contains(cursorstar))) {
					e.setResult(Result.DENY);
					e.setCancelled(true);
					if(msgenable & msgallowed != null & e.getCursor().getType() != Material.AIR) {
						p.sendMessage(msgallowed);
					}
					if(getConfig().getBoolean("debug.debug-click")){
					System.out.println("[IV+][Debug-InvClick]" + "Event cancelled, this item is blacklisted for this slot."); }
			}
			// A whitelist slot holding a listed item: a shift-click is routed by hand, looking for
			// the first player slot from 0 to 34 that accepts the item, using the same rule as
			// /get.
			if((itemlist.contains(citem) || itemlist.contains(citemstar)) & blacklist == false) {
				if(getConfig().getBoolean("debug.debug-click")){
				System.out.println("[IV+][Debug-InvClick]" + "This item is whitelisted."); }
				if(e.isShiftClick()) {
					// Reaching slot 35 means no accepting slot was found, so the shift-click is
					// denied.
					for(int i = 0; i < 36; i++) {
						
						if(i == 35) {
							e.setResult(Result.DENY);
							e.setCancelled(true);
							break;
						}
						
						final List<String> itemlists = getConfig().getStringList(String.valueOf(i)+".items");
						final boolean lockeds = getConfig().getBoolean(String.valueOf(i)+".locked");
						final boolean blacklists = getConfig().getBoolean(String.valueOf(i)+".blacklist");
						if(ID == -1 && e.getSlot() == e.getRawSlot() ) {
							blacklist = true;
						}
						
						ItemStack slotitem = p.getInventory().getItem(i);	
						
						if(!lockeds) {	
							if ((itemlists.contains(citem) || itemlists.contains(citemstar)) & !blacklists == true | (itemlists.contains(citem) == false && itemlists.contains(citemstar) == false) & blacklists == true ) {
								// An empty accepting slot cancels the click in every case; only a
								// click in the container area (ID -1, slot equal to raw slot) also
								// moves the stack, clearing the source and placing the stack in
								// player slot i.
								if(slotitem == null) {
									ItemStack air = new ItemStack(Material.AIR, 1);
											
											if(ID == -1 && e.getSlot() == e.getRawSlot() ) {
												e.getInventory().setItem(e.getSlot(), air);
												p.getInventory().setItem(i, sitem);
												}
										
											if(getConfig().getBoolean("debug.debug-pickup")){
											System.out.println("[IV+][Debug-ItemPickup]" + "New inventory Item set to an empty slot!" + " gets:" + e.getSlot() + " getrawslot: " + e.getRawSlot() + " rawslot: " );	
											}
											e.setResult(Result.DENY);
											e.setCancelled(true);
									break;
									
									
								} else if (slotitem.getTypeId() == sitem.getTypeId() &&  sitem.getMaxStackSize() > 1 && slotitem.getDurability() == sitem.getDurability() && i != e.getSlot() && p.getInventory().getItem(i).getAmount() < 64 && p.getInventory().getItem(i).getAmount() +  sitem.getAmount() < sitem.getMaxStackSize()) {
									
										// Merge candidates need the same id and durability, a
										// stackable item, a different index from the clicked slot,
										// fewer than 64 in the target, and a total strictly below
										// the max stack size: 20 plus 30 with max 64 gives 50 and
										// qualifies.
										ItemStack additem = p.getInventory().getItem(i);
										int pickupamount = sitem.getAmount();
										int finalamount = additem.getAmount();
										additem.setAmount(finalamount+pickupamount);
										ItemStack air = new ItemStack(Material.AIR, 1);
										if(ID == -1 && e.getSlot() == e.getRawSlot() ) {
											// For a container-area click the source is cleared,
											// the merged stack written, the click cancelled and
											// the scan ended; otherwise the scan moves on to the
											// next slot.
											if(finalamount+pickupamount < 64) {
												System.out.println("blub 2" + (finalamount+pickupamount));
												e.getInventory().setItem(e.getSlot(), air);
												p.getInventory().setItem(i, additem);
												e.setResult(Result.DENY);
												e.setCancelled(true);
												break;
											}
										}
											if(getConfig().getBoolean("debug.debug-pickup")){
											System.out.println("[IV+][Debug-ItemPickup]" + "existing slot! I:" + i + "getslot" + e.getSlot()); }
									
								}
							}
						}
					}	
					}
			}
			
			// Reduces to: a whitelist slot whose current item is not air and not on its list; any
			// click on such a slot is denied.
			if(!(itemlist.contains(citem) || itemlist.contains(citemstar)) & blacklist == false & !((itemlist.contains(citem) || itemlist.contains(citemstar)) & blacklist == false) & e.getCurrentItem().getType() != Material.AIR) {
					e.setResult(Result.DENY);
					e.setCancelled(true);
					if(getConfig().getBoolean("debug.debug-click")){
					System.out.println("[IV+][Debug-InvClick]" + "Event cancelled, this item is not whitelisted for this slot."); }
					if(msgenable & msgallowed != null & e.getCursor().getType() != Material.AIR) {
						p.sendMessage(msgallowed);
					}
			}
		
		
		
		
		
			
			// A blacklist slot whose current item is not on the list: shift-clicks are routed with
			// the same slot scan as the whitelist branch above.
			if((itemlist.contains(citem) || itemlist.contains(citemstar)) == false & blacklist == true) {
				if(getConfig().getBoolean("debug.debug-click")){
				System.out.println("[IV+][Debug-InvClick]" + "This item is not blacklisted. " + e.isShiftClick());}
				if(e.isShiftClick()) {
					// Identical scan: no accepting slot before 35 denies the click, an empty one
					// or a container-area merge moves the stack by hand.
					for(int i = 0; i < 36; i++) {
						
						if(i == 35) {
							e.setResult(Result.DENY);
							e.setCancelled(true);
							break;
						}
						
						final List<String> itemlists = getConfig().getStringList(String.valueOf(i)+".items");
						final boolean lockeds = getConfig().getBoolean(String.valueOf(i)+".locked");
						final boolean blacklists = getConfig().getBoolean(String.valueOf(i)+".blacklist");
						if(ID == -1 && e.getSlot() == e.getRawSlot() ) {
							blacklist = true;
						}
						ItemStack slotitem = p.getInventory().getItem(i);	
						
						if(!lockeds) {	
							if ((itemlists.contains(citem) || itemlists.contains(citemstar)) & !blacklists == true | (itemlists.contains(citem) == false && itemlists.contains(citemstar) == false) & blacklists == true ) {
								if(slotitem == null) {
									ItemStack air = new ItemStack(Material.AIR, 1);
											
											if(ID == -1 && e.getSlot() == e.getRawSlot() ) {
												e.getInventory().setItem(e.getSlot(), air);
												p.getInventory().setItem(i, sitem);
												}
											
											if(getConfig().getBoolean("debug.debug-pickup")){
											System.out.println("[IV+][Debug-ItemPickup]" + "New inventory Item set to an empty slot!" + " gets:" + e.getSlot() + " getrawslot: " + e.getRawSlot() + " rawslot: " );	
											}
									e.setResult(Result.DENY);
									e.setCancelled(true);
									break;
									
								} else if (slotitem.getTypeId() == sitem.getTypeId() &&  sitem.getMaxStackSize() > 1 && slotitem.getDurability() == sitem.getDurability() && i != e.getSlot() && p.getInventory().getItem(i).getAmount() < 64 && p.getInventory().getItem(i).getAmount() +  sitem.getAmount() < sitem.getMaxStackSize()) {
									
										ItemStack additem = p.getInventory().getItem(i);
										int pickupamount = sitem.getAmount();
										int finalamount = additem.getAmount();
										additem.setAmount(finalamount+pickupamount);
										ItemStack air = new ItemStack(Material.AIR, 1);
										if(ID == -1 && e.getSlot() == e.getRawSlot() ) {
											if(finalamount+pickupamount < 64) {
												e.getInventory().setItem(e.getSlot(), air);
												p.getInventory().setItem(i, additem);
												e.setResult(Result.DENY);
												e.setCancelled(true);
												break;
											}
										}
											if(getConfig().getBoolean("debug.debug-pickup")){
											System.out.println("[IV+][Debug-ItemPickup]" + "existing slot! I:" + i + "getslot" + e.getSlot()); }
											
									
									
								}
							}
						}
					
						
					}
					}
			}
			
			//Compare the cursor item against the slot's item list
			if((itemlist.contains(cursor) || itemlist.contains(cursorstar)) & blacklist == true || (!(itemlist.contains(cursor) || itemlist.contains(cursorstar)) & blacklist == false)) {
				// Denies a listed cursor item over a blacklist slot or an unlisted one over a
				// whitelist slot. An empty cursor gives the key "0.0", so it counts as unlisted in
				// a whitelist slot unless "0.0" or "0.*" is listed; the message is suppressed for
				// an empty cursor.
				e.setResult(Result.DENY);
				e.setCancelled(true);
				if(msgenable & msgallowed != null & e.getCursor().getType() != Material.AIR) {
					p.sendMessage(msgallowed);
				}
			}
		}
		}
		}
		}
	  }
	
	/**
	 * Checks every slot a drag touches; since the event is one, a single failing slot cancels the
	 * whole drag.
	 */
	@EventHandler
	  public void onInventoryDrag(InventoryDragEvent e){
		// The cast assumes the dragging entity is a Player.
		final HumanEntity player=e.getWhoClicked();
		final Player p = (Player) player;
		
		
		// sr is the number of raw slots; it stays 1 when the set text has no comma.
		int sr = 1;
		String slot = "";
		String rslot = "";
		String[] rslots = null;
		
		//config options
		Boolean msgenable = getConfig().getBoolean("messages.enable-messages");
		String colstring = getConfig().getString("messages.color");
		String msglocked = ChatColor.valueOf(colstring) + getConfig().getString("messages.slot-locked");
		final String oldcursor = (String.valueOf(e.getOldCursor().getTypeId()) + "." +  String.valueOf(e.getOldCursor().getDurability()));
		String oldcursorstar = String.valueOf(e.getOldCursor().getTypeId() + ".*");
		
		// The raw slot set is read through its text form: "[10, 11, 12]" is stripped to "10, 11,
		// 12" and split into three entries with sr = 3, while "[10]" becomes "10" and is used
		// whole.
		String getrawslot = String.valueOf(e.getRawSlots());
				
		int indexOfrawOpenBracket = getrawslot.indexOf("[");
		int indexOfrawLastBracket = getrawslot.lastIndexOf("]");
		
		getrawslot = getrawslot.substring(indexOfrawOpenBracket+1, indexOfrawLastBracket);
				
		if(getrawslot.contains(",")) {
			rslots = getrawslot.split(", ");
			sr = rslots.length;
		} 
		// Each raw slot is mapped and checked on its own, with the dragged item being the old
		// cursor.
		for(int i = 0; i < sr; i++) {
				if(sr == 1) {
					rslot = getrawslot;
				} else {
					rslot = rslots[i];
				}
				//The slot that this raw slot stands for (the set of inventory slots can be shorter, and in another order)
				slot = String.valueOf(e.getView().convertSlot(Integer.valueOf(rslot)));
				
				// On the player's own screen raw slots below 9 map to -1 and higher ones to their
				// converted inventory index; in other views a slot equal to its raw slot is in the
				// top inventory and maps to -1, except in creative views.
				int ID = -1;
					if(e.getInventory().getType() == InventoryType.CRAFTING && Integer.valueOf(rslot) >= 9) {
						ID = Integer.valueOf(slot);
					} else if(e.getInventory().getType() == InventoryType.CRAFTING && Integer.valueOf(rslot) < 9) {
						ID = -1;
						} else if (e.getInventory().getType() == InventoryType.PLAYER) {
							ID = -1;
						} else if (e.getInventory().getType() != InventoryType.CRAFTING) {
							if(Integer.parseInt(slot) == Integer.parseInt(rslot) && e.getInventory().getType() != InventoryType.CREATIVE) {
								ID = -1;
							} else {
								ID = Integer.valueOf(slot);
							}
				}
					
				final String lockedpath = String.valueOf(ID)+".locked";
				final boolean locked = this.getConfig().getBoolean(lockedpath);
				final String msgallowed = ChatColor.valueOf(colstring) + getConfig().getString(String.valueOf(ID)+".item-not-allowed");
				final String blacklistpath = String.valueOf(ID)+".blacklist";
				boolean blacklist = this.getConfig().getBoolean(blacklistpath);
				// Same rule as in the click handler: top-inventory slots with ID -1 are treated as
				// blacklist slots.
				if(ID == -1 && Integer.parseInt(slot) == Integer.parseInt(rslot) ) {
					blacklist = true;
				}
				final String pathlist = String.valueOf(ID)+".items";
				final List<String> itemlist = getConfig().getStringList(pathlist);				
		
		
		// A locked slot cancels the drag and sends the lock message.
		if(locked == true){
			e.setResult(Result.DENY);
			e.setCancelled(true);
			if(msgenable & msglocked != null) {
				p.sendMessage(msglocked);
			}
		} else {
			// A listed old cursor over a blacklist slot is denied.
			if((itemlist.contains(oldcursor) || itemlist.contains(oldcursorstar)) & blacklist == true) {
				e.setResult(Result.DENY);
				e.setCancelled(true);
				if(msgenable & msgallowed != null & e.getOldCursor().getType() != Material.AIR) {
					p.sendMessage(msgallowed);
				}
			}
			
			
			// An unlisted old cursor over a whitelist slot is denied; both checks can fire for the
			// same slot.
			if((itemlist.contains(oldcursor) || itemlist.contains(oldcursorstar)) == false & blacklist == false) {
				e.setResult(Result.DENY);
				e.setCancelled(true);
				if(msgenable & msgallowed != null & e.getOldCursor().getType() != Material.AIR) {
					p.sendMessage(msgallowed);
				}
			}
				
				
		}
		}
	
	}
	/**
	 * Holds the new hotbar slot of whichever player changed slots last; it is one value for all
	 * players.
	 */
	int heldSlot = 0;
	@EventHandler
	  public void onPlayerItemHeld(PlayerItemHeldEvent e){
		heldSlot = e.getNewSlot();
	  }
	
	
	/**
	 * Blocks right-click use of the held item when the held slot's rules reject it; the slot comes
	 * from the player's own inventory, not the shared field.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		
		Player p = e.getPlayer();
		ItemStack item = e.getItem();
		//The field follows the last player who changed slots; use this player's own slot
		int heldSlot = p.getInventory().getHeldItemSlot();
	
		System.out.println("heldSlot: " + heldSlot);
		System.out.println("item: " + item);
		System.out.println("cancelled?: " + e.isCancelled());
		System.out.println("action name: " + e.getAction().name());
		
	// Nothing is checked with an empty hand, where getItem() is null, or while a creative view is
	// open.
	if(item != null && p.getOpenInventory().getType() != InventoryType.CREATIVE) {	
		String Sitem = String.valueOf(e.getItem().getTypeId()) + "." + String.valueOf(e.getItem().getDurability());
		String SitemStar = String.valueOf(e.getItem().getTypeId()) + ".*";
		
		final String lockedpath = String.valueOf(heldSlot)+".locked";
		final boolean locked = this.getConfig().getBoolean(lockedpath);
		System.out.println("locked: " + locked);
		
		final String blacklistpath = String.valueOf(heldSlot)+".blacklist";
		boolean blacklist = this.getConfig().getBoolean(blacklistpath);
		
		final String pathlist = String.valueOf(heldSlot)+".items";
		final List<String> itemlist = getConfig().getStringList(pathlist);
		
		//config options
		Boolean msgenable = getConfig().getBoolean("messages.enable-messages");
		String colstring = getConfig().getString("messages.color");
		String msguse = ChatColor.valueOf(colstring) + getConfig().getString("messages.not-usable");
		// When "settings.allow-banned-interactions" is true no interaction is ever cancelled.
		boolean allowBannedInteractions = getConfig().getBoolean("settings.allow-banned-interactions");

		// Only right clicks on a block or on air are checked; left clicks pass through.
		if((e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) && allowBannedInteractions != true) {		
			
			
			
			// Three denial cases, tried in order: locked slot, listed item in a blacklist slot,
			// unlisted item in a whitelist slot. Each cancels, resends the inventory to the client
			// with updateInventory so it shows the server state, and sends the not-usable message.
			if(locked == true){
				e.setCancelled(true);
				p.updateInventory();
				if(msgenable & msguse != null) {
					p.sendMessage(msguse);
				}
			} else if((itemlist.contains(Sitem) || itemlist.contains(SitemStar)) & blacklist == true) {
				e.setCancelled(true);
				p.updateInventory();
				if(msgenable & msguse != null) {
					p.sendMessage(msguse);
				}
			} else if(!(itemlist.contains(Sitem) | itemlist.contains(SitemStar)) & blacklist == false) {
				e.setCancelled(true);
				p.updateInventory();
				if(msgenable & msguse != null) {
					p.sendMessage(msguse);
				}
			}
		}
	}
	}

	/**
	 * Rules come from the held hotbar slot, whatever slot the stack was dropped from.
	 */
	@EventHandler
	  public void onPlayerDropItem(PlayerDropItemEvent e)
	  {
	   	Player p = e.getPlayer();
	  	PlayerInventory pinv = p.getInventory();
	    ItemStack drop = e.getItemDrop().getItemStack();
	    int heldslot = p.getInventory().getHeldItemSlot();
	    boolean locked = this.getConfig().getBoolean(String.valueOf(heldslot)+".locked");
	    boolean black = this.getConfig().getBoolean(String.valueOf(heldslot)+".blacklist");
	    final boolean allowBannedDrops = this.getConfig().getBoolean("settings.allow-banned-drops");
	    boolean allowCreativeDrops = this.getConfig().getBoolean("settings.allow-creative-dropping");
	    String pathlist = String.valueOf(heldslot)+".items";
	    final List<String> itemlist = getConfig().getStringList(pathlist);
	    
	  	//config options
	  	Boolean msgenable = this.getConfig().getBoolean("messages.enable-messages");
	  	String colstring = this.getConfig().getString("messages.color");
	  	String msgdrop = ChatColor.valueOf(colstring) + this.getConfig().getString("messages.not-dropable");
	  	final String dropId = String.valueOf(e.getItemDrop().getItemStack().getTypeId()) + "." +  String.valueOf(e.getItemDrop().getItemStack().getDurability());
	  	final String dropIdstar = String.valueOf(e.getItemDrop().getItemStack().getTypeId() + ".*");
	  	
	  	if(this.getConfig().getBoolean("debug.debug-drop")){
	  	System.out.println("[IV+]-------InvDrop-------------------------: ");
	  	System.out.println("[IV+][Debug-ItemDrop] ItemListPath: " + String.valueOf(heldslot) + ".items");
	  	System.out.println("[IV+][Debug-ItemDrop] ItemListstring: " + String.valueOf(itemlist));
	  	System.out.println("[IV+][Debug-ItemDrop] Itemdrop: " + e.getItemDrop().getItemStack().getType());
	  	System.out.println("[IV+][Debug-ItemDrop] Itemlist contains slotitem: " + itemlist.contains(e.getItemDrop().getItemStack().getType()));
	  	System.out.println("[IV+][Debug-ItemDrop] blacklist: " + black);
	  	System.out.println("[IV+][Debug-ItemDrop] locked: " + locked);
	  	System.out.println("[IV+][Debug-ItemDrop] dropId: " + dropId);
	  	System.out.println("[IV+][Debug-ItemDrop] dropIdstar: " + dropIdstar);
	  	}
	  	
	  	// The checks are skipped when the plugin is disabled or when OutsideClick shows this drop
	  	// came from an outside click in the same tick.
	  	if(getConfig().getBoolean("enable") && OutsideClick != true) {
	    if(p.getOpenInventory().getType() != InventoryType.CREATIVE) {
	    if(allowBannedDrops != true) {
	    	// Denial needs a locked slot, a listed item in a blacklist slot, or an unlisted item
	    	// in a whitelist slot, as in the interact handler.
	    	if(locked == true ||  (itemlist.contains(dropId) || itemlist.contains(dropIdstar)) & black == true ||  (itemlist.contains(dropId) == false && itemlist.contains(dropIdstar) == false) & black == false ) {
	        	
	        	// Cancel the drop and restore the held item one tick later
	        	boolean secondTry = false;
	    		// Finds where to put the stack back. A first pass looks for a partial stack of the
	    		// same type and durability below 64; after i == 35 a second pass from slot 0 looks
	    		// for an empty slot. If neither branch matches, the drop is not cancelled.
	    		for(int i = 0; i <= 35; i++) {
	        	
	       		// Slots are examined only when they hold an item or the held slot is now empty, so
	       		// empty slots are used only after the held stack left completely.
	       		if(pinv.getItem(pinv.getHeldItemSlot()) == null || pinv.getItem(i) != null) {
	    		if(i == 35 && secondTry != true) {
	    			secondTry = true;
	    			i = 0;
	    		}
	    		
	    		// One tick later, once the cancelled drop has been handled, the task empties slot
	    		// i and puts the dropped stack into the held slot.
	    		if (pinv.getItem(i) == null && secondTry == true  ) {
	    			e.setCancelled(true);
	    			
	    			final int iS = i;
	    			final ItemStack dropS = drop;
	    			final PlayerInventory pinvS = pinv;
	    			
	    			
	    			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	    			scheduler.runTaskLater(this, new Runnable(){
	    					
	    				public void run(){
	    					pinvS.setItem(iS, new ItemStack(Material.AIR, 1));
	    					pinvS.setItem(pinvS.getHeldItemSlot(), dropS);
	    				}
	    			},1);
	    			
	    			
	    			break;
	    		} else if(pinv.getItem(i) != null && secondTry != true && pinv.getItem(i).getType() == drop.getType() && pinv.getItem(i).getAmount() < 64 && pinv.getItem(i).getDurability() == drop.getDurability()) {
	    			// Cancels the drop and fixes the inventory one tick later through the task
	    			// below.
	    			e.setCancelled(true);
	    			final int iS = i;
	    			final ItemStack dropS = drop;
	    			final PlayerInventory pinvS = pinv;
	    			final Player pS = p;
	    			
	    			
	    			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	    			scheduler.runTaskLater(this, new Runnable(){
	    					
	    				public void run(){
	    			// With an empty held slot, the dropped stack goes back there and its amount is
	    			// taken off slot i: slot i holding 30 with a dropped stack of 10 ends at 20.
	    			if(pinvS.getItem(pinvS.getHeldItemSlot()) == null) {
    				pinvS.setItem(pinvS.getHeldItemSlot(), dropS);
    				pinvS.setItem(iS, new ItemStack(pinvS.getItem(iS).getType(), pinvS.getItem(iS).getAmount() - dropS.getAmount(), pinvS.getItem(iS).getDurability()));
	    			} 
	    			else if(pinvS.getItem(pinvS.getHeldItemSlot()) != null) {
	    				// Writes amount minus one and durability minus one, then the original
	    				// values back, so the held stack ends with its starting values.
	    				int amount = pinvS.getItem(pinvS.getHeldItemSlot()).getAmount();
	    				short dura = pinvS.getItem(pinvS.getHeldItemSlot()).getDurability();
	    				amount--;
	    				dura--;
	    				pinvS.getItem(pinvS.getHeldItemSlot()).setAmount(amount);
	    				pinvS.getItem(pinvS.getHeldItemSlot()).setDurability(dura);
	    				pinvS.getItem(pinvS.getHeldItemSlot()).setAmount(amount+1);
	    				pinvS.getItem(pinvS.getHeldItemSlot()).setDurability(++dura);
	    				// Slot i loses the dropped amount only when it is not the held slot
	    				// itself; updateInventory then resends the contents to the client.
	    				if(iS != pinvS.getHeldItemSlot()) {
	    				pinvS.setItem(iS, new ItemStack(pinvS.getItem(iS).getType(), pinvS.getItem(iS).getAmount() - dropS.getAmount(), pinvS.getItem(iS).getDurability()));
	    				}
	    				pS.updateInventory();
	    			}
	    					}
	    			},1);
	    			break;
	    		}
	    		
	    		}
	    		
	    }
	
	// Sent whenever the deny condition held, whether or not a restore slot was found.
	if(msgenable & msgdrop != null) {
		p.sendMessage(msgdrop);
		}
		if(this.getConfig().getBoolean("debug.debug-drop")){
			System.out.println("[IV+][Debug-ItemDrop]" + "You cant drop that, this slot is locked."); }
	    }
	    }
	    }
	    }
	  }

	  /**
	   * Replaces the normal pickup: the stack goes to the first slot from 0 to 34 whose rule
	   * accepts it, the vanilla pickup is cancelled so the item is not added twice, and the ground
	   * entity is removed or reduced.
	   */
	  @EventHandler
	  public void onPickupItem(PlayerPickupItemEvent e){
	    

	    Player p = e.getPlayer();
	    Item pick = e.getItem();
	    ItemStack pickup = pick.getItemStack();
	    String Spickup = String.valueOf(pickup.getTypeId()) + "." + String.valueOf(pickup.getDurability());
		String Spickupstar =  String.valueOf(pickup.getTypeId() + ".*");
		
		if(getConfig().getBoolean("enable")) {
		for(int i = 0; i < 36; i++) {
			// No accepting slot before 35 cancels the pickup, leaving the item on the ground.
			if(i == 35) {
				e.setCancelled(true);
				break;
			}
			
			final List<String> itemlist = getConfig().getStringList(String.valueOf(i)+".items");
			final boolean locked = getConfig().getBoolean(String.valueOf(i)+".locked");
			final boolean blacklist = getConfig().getBoolean(String.valueOf(i)+".blacklist");
			
			ItemStack slotitem = p.getInventory().getItem(i);
			
			if(getConfig().getBoolean("debug.debug-pickup")){
			System.out.println("[IV+]-------ItemPickup-----------------------: ");	
			System.out.println("[IV+][Debug-ItemPickup]Max stack size pickup: " + pickup.getMaxStackSize());
			System.out.println("[IV+][Debug-ItemPickup]Value of pickup: " + String.valueOf(pickup.getData()));
			System.out.println("[IV+][Debug-ItemPickup]NEWW Type of Pickup: " + pickup.getType());
			System.out.println("[IV+][Debug-ItemPickup]NEWW Blacklist?: " + String.valueOf(blacklist));
			if(slotitem != null) {
				System.out.println("[IV+][Debug-ItemPickup]Value of slotitem: " + String.valueOf(slotitem.getData()));
			}
			}
			
			if(locked != true) {

			// Same acceptance rule as /get: listed and whitelist, or unlisted and blacklist.
			if ((itemlist.contains(Spickup) || itemlist.contains(Spickupstar)) & blacklist == false | (itemlist.contains(Spickup) == false && itemlist.contains(Spickupstar) == false) & blacklist == true ) {
				// An empty accepting slot takes the whole stack and the ground entity is removed.
				if(slotitem == null) {

					
					p.getInventory().setItem(i, pickup);
					if(getConfig().getBoolean("debug.debug-pickup")){
						System.out.println("[IV+][Debug-ItemPickup]" + "New inventory Item set to an empty slot!"); }
					
					pick.remove();
					e.setCancelled(true);
					
					
					break;
					
				} else if (slotitem.getTypeId() == pickup.getTypeId() &&  pickup.getMaxStackSize() > 1 && slotitem.getDurability() == pickup.getDurability() && pickup.getAmount() < pickup.getMaxStackSize() && slotitem.getAmount() < pickup.getMaxStackSize()) {
				
						// Merging needs the same id and durability, a stackable item, and both the
						// slot and the picked stack below the max stack size.
						ItemStack additem = p.getInventory().getItem(i);
						int pickupamount = pickup.getAmount();
						int finalamount = additem.getAmount();
						// On overflow the loop finds the largest part that fits: slot 50, pickup
						// 20, max 64 matches at x = 6, so the slot becomes 64 and the ground stack
						// is set to 6.
						if(finalamount+pickupamount > pickup.getMaxStackSize()) {
							for(int x = 0; x < pickupamount; x++) {
								if(pickupamount-x + finalamount <= pickup.getMaxStackSize()) {
									additem.setAmount(finalamount + (pickupamount-x));
									p.getInventory().setItem(i, additem);
									if(pickupamount-x > 0) {
										pickup.setAmount(x);
									} else {
										pick.remove();		
									}
									e.setCancelled(true);
									break;
								}
							}
							
						} else {
							// The whole pickup fits: 10 in the slot plus 20 picked up gives 30,
							// and the ground entity is removed.
							additem.setAmount(finalamount+pickupamount);
							p.getInventory().setItem(i, additem);
							pick.remove();
							e.setCancelled(true);
						}
						
						if(getConfig().getBoolean("debug.debug-pickup")){
							System.out.println("[IV+][Debug-ItemPickup]" + "New inventory Item added to an existing slot!"); }
						
						break;
				}
			}
			}
		}
		}
	  }
}
