// Stand-in for a Minecraft server's player, which can't be had here: an inventory, a cursor and an open view,
// and what a player does to them, each handed to the plugins as an event (see README.md).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayer implements Player {
    private final StandinServer server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final InventoryView own = new InventoryView(new Inventory(InventoryType.CRAFTING, 5));
    private InventoryView view = own;
    private ItemStack cursor = air();
    /** Every message that the player was sent. */
    public final List<String> messages = new ArrayList<>();

    StandinPlayer(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    private static ItemStack air() {
        return new ItemStack(Material.AIR, 0);
    }

    private static ItemStack orAir(ItemStack stack) {
        return stack == null ? air() : stack;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return orAir(inventory.getItem(inventory.getHeldItemSlot()));
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public void updateInventory() {
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack stack) {
        cursor = stack;
    }

    public void open(InventoryType type) {
        view = new InventoryView(new Inventory(type, 27));
    }

    public void close() {
        view = own;
    }

    private int topSize() {
        return view.getTopInventory().getContents().length;
    }

    private Inventory inventoryAt(int raw) {
        return raw < topSize() ? view.getTopInventory() : inventory;
    }

    /** The slot of its own inventory that a raw slot of the open view stands for. */
    private int slotAt(int raw) {
        return view.convertSlot(raw);
    }

    private SlotType typeAt(int raw) {
        if (raw == -999) {
            return SlotType.OUTSIDE;
        }
        if (view != own) {
            return raw < topSize() + 27 ? SlotType.CONTAINER : SlotType.QUICKBAR;
        }
        return raw == 0 ? SlotType.RESULT : raw < 5 ? SlotType.CRAFTING : raw < 9 ? SlotType.ARMOR
                : raw < 36 ? SlotType.CONTAINER : SlotType.QUICKBAR;
    }

    /** A click on a raw slot of the open view, -999 being outside the window. */
    public void click(int raw, boolean shift) {
        Inventory clicked = inventoryAt(raw);
        int slot = slotAt(raw);
        ItemStack current = raw == -999 ? null : orAir(clicked.getItem(slot));
        if (server.fire(new InventoryClickEvent(this, view, typeAt(raw), raw, slot, current, cursor, shift)).isCancelled()) {
            return;
        }
        if (raw == -999) {
            ItemStack thrown = cursor;
            cursor = air();
            if (thrown.getType() != Material.AIR) {
                toss(thrown);
            }
        } else if (shift) {
            // Shift-click only moves the whole stack into the first empty slot of the other
            // inventory, and does nothing when there is none; Minecraft first tops up matching
            // stacks there.
            Inventory other = clicked == inventory ? view.getTopInventory() : inventory;
            int free = firstEmpty(other);
            if (free >= 0) {
                other.setItem(free, clicked.getItem(slot));
                clicked.setItem(slot, null);
            }
        } else {
            // A plain click always swaps the cursor with the slot, even when both hold the same
            // material; in Minecraft a left click with a matching stack adds as much of the cursor
            // as fits onto the slot.
            clicked.setItem(slot, cursor);
            cursor = current;
        }
    }

    /** The cursor's stack is spread evenly over the raw slots; the rest stays on the cursor. */
    public void drag(int... raws) {
        Set<Integer> rawSlots = new LinkedHashSet<>();
        Set<Integer> slots = new LinkedHashSet<>();
        for (int raw : raws) {
            rawSlots.add(raw);
            slots.add(slotAt(raw));
        }
        if (cursor.getType() == Material.AIR
                || server.fire(new InventoryDragEvent(this, view, cursor, rawSlots, slots)).isCancelled()) {
            return;
        }
        // Each slot gets the cursor amount divided by the number of raw slots, with no cap at the
        // material's maximum stack size, unlike Minecraft, which never fills a slot past that
        // size.
        int each = cursor.getAmount() / raws.length;
        for (int raw : raws) {
            ItemStack stack = inventoryAt(raw).getItem(slotAt(raw));
            if (stack == null) {
                inventoryAt(raw).setItem(slotAt(raw), new ItemStack(cursor.getType(), each, cursor.getDurability()));
            } else if (stack.getType() == cursor.getType()) {
                stack.setAmount(stack.getAmount() + each);
            } else {
                continue;
            }
            cursor.setAmount(cursor.getAmount() - each);
        }
        if (cursor.getAmount() == 0) {
            cursor = air();
        }
    }

    /** Q: one item of the held stack is thrown. */
    public void drop() {
        ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
        if (held != null) {
            held.setAmount(held.getAmount() - 1);
            inventory.setItem(inventory.getHeldItemSlot(), held);
            toss(new ItemStack(held.getType(), 1, held.getDurability()));
        }
    }

    private void toss(ItemStack stack) {
        if (server.fire(new PlayerDropItemEvent(this, new Item(stack))).isCancelled()) {
            putAway(stack);
        } else {
            System.out.println(stack + " lies on the ground");
        }
    }

    /** The player walks over a stack lying at their feet. */
    public void pickup(ItemStack stack) {
        Item item = new Item(stack);
        if (!server.fire(new PlayerPickupItemEvent(this, item)).isCancelled() && putAway(stack)) {
            item.remove();
        }
        if (!item.isDead()) {
            System.out.println(stack + " stays on the ground");
        }
    }

    /** Onto a matching stack below 64 first, else into the first empty slot. */
    private boolean putAway(ItemStack stack) {
        for (int i = 0; i < 36; i++) {
            ItemStack slot = inventory.getItem(i);
            if (slot != null && slot.getType() == stack.getType() && slot.getDurability() == stack.getDurability()
                    && slot.getAmount() < 64) {
                // The whole picked-up amount lands on the first matching stack below 64, which can
                // take it past 64 and ignores Material.getMaxStackSize; Minecraft fills stacks
                // only up to the material's limit.
                slot.setAmount(slot.getAmount() + stack.getAmount());
                return true;
            }
        }
        int free = firstEmpty(inventory);
        if (free >= 0) {
            inventory.setItem(free, stack);
        }
        return free >= 0;
    }

    private static int firstEmpty(Inventory inventory) {
        int size = inventory instanceof PlayerInventory ? 36 : inventory.getContents().length;
        for (int i = 0; i < size; i++) {
            if (inventory.getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    public void hold(int slot) {
        if (!server.fire(new PlayerItemHeldEvent(slot)).isCancelled()) {
            inventory.setHeldItemSlot(slot);
        }
    }

    /** A right click with the held item, in the air or on a block. */
    public void use(boolean block) {
        server.fire(new PlayerInteractEvent(this, block ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR,
                inventory.getItem(inventory.getHeldItemSlot())));
    }

    /** Prints the held slot, the cursor and each slot that is not empty. */
    public void print() {
        System.out.println("held: " + inventory.getHeldItemSlot() + ", cursor: " + describe(cursor));
        for (int i = 0; i < 40; i++) {
            if (inventory.getItem(i) != null) {
                System.out.println(i + ": " + describe(inventory.getItem(i)));
            }
        }
        for (int i = 0; view != own && i < topSize(); i++) {
            if (view.getTopInventory().getItem(i) != null) {
                System.out.println(view.getType() + " " + i + ": " + describe(view.getTopInventory().getItem(i)));
            }
        }
    }

    private static String describe(ItemStack stack) {
        return stack.getTypeId() + ":" + stack.getDurability() + " x" + stack.getAmount() + " " + stack.getType();
    }
}
