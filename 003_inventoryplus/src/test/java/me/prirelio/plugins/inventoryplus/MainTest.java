/*
 * Runs the InventoryPlus plugin in a StandinServer and checks its commands ivreload, ivitem and
 * get, and how clicks, shift-clicks, drags, item use, drops and pickups obey per-slot lock and
 * list rules from a config written before load. start builds the server, writes the YAML, loads
 * the plugin and joins Steve in that order; some tests join Alex as a second player. A handler on
 * the InventoryPlus logger collects log messages for each test, output captures System.out, and
 * server.tick advances the server so that work the plugin puts off by one tick can be checked. Raw
 * slot numbers depend on the open view: 36 to 39 in the player's own view, and 54 onward below a
 * chest, reach inventory slot 0 onward.
 */
package me.prirelio.plugins.inventoryplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandinPlayer;
import standin.StandinServer;

/** Plays the commands and inventory events of part 003 in the stand-in server. */
public class MainTest {
    /**
     * List entries are id.data pairs: an entry ending in .* matches any data value of that id, and
     * any other entry needs an exact data match, as the wildcard tests show. The get replies tie
     * id 1 to STONE and id 3 to DIRT. Each list slot has its own item-not-allowed text, which is
     * the message sent when that slot refuses an item.
     */
    private static final String CONFIG = "enable: true\n"
            + "messages: {enable-messages: true, color: RED, slot-locked: locked, not-dropable: no drop, not-usable: no use}\n"
            + "0: {locked: true}\n"
            + "1: {blacklist: true, items: ['1.*'], item-not-allowed: no stone}\n"
            + "2: {blacklist: false, items: ['1.0'], item-not-allowed: only stone}\n"
            + "3: {blacklist: false, items: ['3.*'], item-not-allowed: only dirt}\n";
    /**
     * Expected chat text for an action refused because of locked slot 0.
     */
    private static final String LOCKED = ChatColor.RED + "locked";

    /**
     * A fresh folder for each test, deleted after it, so a config never carries over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Logger logger = Logger.getLogger("InventoryPlus");
    private final List<String> log = new ArrayList<>();
    /**
     * Appends each record's raw message to log; no stream is set, so nothing is printed.
     */
    private final Handler logged = new StreamHandler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }
    };
    private StandinServer server;
    private JavaPlugin plugin;
    private StandinPlayer steve;

    @Before
    public void listen() {
        logger.addHandler(logged);
    }

    @After
    public void unlisten() {
        logger.removeHandler(logged);
    }

    private Path configFile() {
        return folder.getRoot().toPath().resolve("plugins/InventoryPlus/config.yml");
    }

    private void write(String config) throws Exception {
        Files.createDirectories(configFile().getParent());
        Files.write(configFile(), config.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The config has to be on disk before server.load for the plugin to read it; with null the
     * plugin writes its default instead.
     */
    private void start(String config) throws Exception {
        server = new StandinServer(folder.getRoot());
        if (config != null) {
            write(config);
        }
        plugin = server.load(getClass().getClassLoader());
        steve = server.join("Steve");
    }

    private static ItemStack stack(Material type, int amount) {
        return new ItemStack(type, amount);
    }

    /**
     * The third value is the durability (data), cast to short for that ItemStack constructor; the
     * list entries compare it against the part after the dot.
     */
    private static ItemStack stack(Material type, int amount, int data) {
        return new ItemStack(type, amount, (short) data);
    }

    private ItemStack slot(int slot) {
        return steve.getInventory().getItem(slot);
    }

    /**
     * Redirects System.out to a buffer that flushes itself during action and restores it in
     * finally, even if action throws.
     */
    private static String output(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void enableWritesTheDefaultConfigAndLogs() throws Exception {
        // Nothing is written, so config.yml must be the plugin's own copy, identical to
        // /config.yml on the test classpath.
        start(null);
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())),
                Files.readAllBytes(configFile())));
        assertTrue(log.contains("[InventoryPlus] 0.3 is enabled."));
    }

    @Test
    public void disableLogs() throws Exception {
        start(CONFIG);
        server.disablePlugin(plugin);
        assertTrue(log.contains("InventoryPlus0.3 is disabled."));
    }

    @Test
    public void ivreloadReadsTheEditedConfig() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(3, stack(Material.DIRT, 1));
        // Inserts locked: true at the start of slot 3's entry, on disk only; the click on raw 39
        // below is refused only because ivreload reads the file again.
        write(CONFIG.replace("3: {", "3: {locked: true, "));
        server.dispatch(steve, "ivreload");
        assertEquals(ChatColor.GREEN + "[InventoryPlus] Plugin has been reloaded!", steve.messages.get(0));
        // From the console, the confirmation is printed to standard output.
        assertTrue(output(() -> server.dispatch(server.getConsoleSender(), "ivreload")).contains("Plugin has been reloaded!"));
        // Raw 39 is slot 3, now locked: the dirt stays and the locked text follows the reload
        // reply.
        steve.click(39, false);
        assertEquals(Material.DIRT, slot(3).getType());
        assertEquals(LOCKED, steve.messages.get(1));
    }

    @Test
    public void ivitemTellsTheItemInHand() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(0, stack(Material.DIAMOND_SWORD, 1));
        server.dispatch(steve, "ivitem");
        // The reply joins id and data with a dot, the same form the slot lists use; the sword is
        // in slot 0, which Steve holds by default.
        assertEquals(ChatColor.GREEN + "[InventoryPlus] Item: 276.0", steve.messages.get(0));
        assertTrue(output(() -> server.dispatch(server.getConsoleSender(), "ivitem")).contains("Only a player holds an item."));
    }

    @Test
    public void getGivesIntoTheFirstSlotThatTakesIt() throws Exception {
        start(CONFIG);
        StandinPlayer alex = server.join("Alex");
        // get goes through the same slot rules: stone passes over locked 0 and
        // wildcard-blacklisted 1 into whitelist slot 2.
        server.dispatch(steve, "get stone 5");
        assertEquals(5, slot(2).getAmount());
        assertEquals(ChatColor.YELLOW + "You gave yourself some 1 (STONE)", steve.messages.get(0));
        // A numeric item and a player name: dirt goes to Alex's slot 1, past his locked slot 0,
        // and the giver and the receiver each get their own message.
        server.dispatch(steve, "get 3 Alex");
        assertEquals(Material.DIRT, alex.getInventory().getItem(1).getType());
        assertEquals(ChatColor.YELLOW + "You gave Alex some 3 (DIRT)", steve.messages.get(1));
        assertEquals(Arrays.asList(ChatColor.YELLOW + "Steve gave you some 3 (DIRT)"), alex.messages);
        // The console can give to a named player; the stone lands in Alex's whitelist slot 2.
        server.dispatch(server.getConsoleSender(), "get stone 1 Alex");
        assertEquals(Material.STONE, alex.getInventory().getItem(2).getType());
        // 5 + 60 = 65 would pass the 64 limit, so slot 2 stays at 5 rather than being filled or
        // split.
        server.dispatch(steve, "get stone 60");
        assertEquals("no stack past 64", 5, slot(2).getAmount());
    }

    @Test
    public void getAnswersWrongInput() throws Exception {
        start(CONFIG);
        String usage = "/get <item | item:data> [amount | player] [player]";
        // With no arguments Steve gets two messages: the red usage line and the bare usage string.
        server.dispatch(steve, "get");
        assertEquals(Arrays.asList(ChatColor.RED + "Usage: " + usage, usage), steve.messages);
        steve.messages.clear();
        // Four commands, each adding one message, checked in order below: too many arguments, an
        // unknown item, an unknown player, and glass that cannot be carried.
        server.dispatch(steve, "get stone 2 3");
        server.dispatch(steve, "get blah");
        server.dispatch(steve, "get stone Bob");
        // Glass is refused once dirt fills slot 1, and the refusal names the item by id and
        // material.
        steve.getInventory().setItem(1, stack(Material.DIRT, 1));
        server.dispatch(steve, "get glass");
        assertEquals(Arrays.asList(ChatColor.RED + "Usage: " + usage, ChatColor.RED + "There is no item called blah",
                ChatColor.RED + "There is no player called Bob", ChatColor.RED + "You cant carry more 20 (GLASS)"),
                steve.messages);
        // From the console with no player named, the usage line is printed to standard output.
        assertTrue(output(() -> server.dispatch(server.getConsoleSender(), "get stone")).contains("Usage: " + usage));
    }

    @Test
    public void clickIsDeniedOnALockedSlotOrByTheSlotsList() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(0, stack(Material.STONE, 1));
        steve.click(36, false);
        assertEquals(Material.STONE, slot(0).getType());
        // Stone with data 3 is still caught by slot 1's 1.* entry, so slot 1 stays empty and that
        // slot's own text is sent.
        steve.setCursor(stack(Material.STONE, 1, 3));
        steve.click(37, false);
        assertNull(slot(1));
        assertEquals(Arrays.asList(LOCKED, ChatColor.RED + "no stone"), steve.messages);
    }

    @Test
    public void clickListsMatchExactItemsAndWildcards() throws Exception {
        start(CONFIG);
        steve.setCursor(stack(Material.DIRT, 1));
        // Dirt is not on slot 2's whitelist; the refusal uses slot 2's own text.
        steve.click(38, false);
        assertNull("cursor not whitelisted", slot(2));
        assertEquals(Arrays.asList(ChatColor.RED + "only stone"), steve.messages);
        // Data 1 does not equal the exact 1.0 entry, so stone with durability 1 is refused too.
        steve.setCursor(stack(Material.STONE, 1, 1));
        steve.click(38, false);
        assertNull("other durability", slot(2));
        steve.setCursor(stack(Material.STONE, 1));
        steve.click(38, false);
        assertEquals("whitelisted", Material.STONE, slot(2).getType());
        // Dirt with data 2 matches slot 3's 3.* wildcard, so it is placed.
        steve.setCursor(stack(Material.DIRT, 1, 2));
        steve.click(39, false);
        assertEquals("whitelisted by wildcard", Material.DIRT, slot(3).getType());
        // The cursor is empty after the last placement, so this click is judged by the stone
        // already in the slot, which slot 3's whitelist does not list.
        steve.getInventory().setItem(3, stack(Material.STONE, 1));
        steve.click(39, false);
        assertEquals("slot item not whitelisted", Material.STONE, slot(3).getType());
    }

    @Test
    public void clickTranslatesTheViewsSlots() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(0, stack(Material.STONE, 1));
        steve.open(InventoryType.CHEST);
        // In a chest view the 27 chest slots and 27 main-inventory slots come first, so raw 54 is
        // hot-bar slot 0, which is locked.
        steve.click(54, false);
        assertEquals("hot bar below a chest", LOCKED, steve.messages.get(0));
        steve.setCursor(stack(Material.DIRT, 1));
        // Raw 0 is the chest's own slot here and is not subject to Steve's slot rules.
        steve.click(0, false);
        assertEquals("the chest's own slot", Material.DIRT, steve.getOpenInventory().getTopInventory().getItem(0).getType());
        // Back in the player's own view, raw 5 is an armour slot stored at inventory index 39, and
        // the stone is placed there.
        steve.close();
        steve.setCursor(stack(Material.STONE, 1));
        steve.click(5, false);
        assertEquals("armour", Material.STONE, slot(39).getType());
        // In the player's own view the top inventory is the crafting grid and raw 0 its result;
        // the shift-click leaves the bread where it is.
        steve.getOpenInventory().getTopInventory().setItem(0, stack(Material.BREAD, 1));
        steve.click(0, true);
        assertEquals("crafting result", Material.BREAD, steve.getOpenInventory().getTopInventory().getItem(0).getType());
    }

    @Test
    public void shiftClickOutOfAChestMovesToTheFirstSlotThatTakesIt() throws Exception {
        start(CONFIG);
        steve.open(InventoryType.CHEST);
        steve.getOpenInventory().getTopInventory().setItem(0, stack(Material.STONE, 5));
        // Shift-clicking the chest slot sends the five stones past locked 0 and blacklisted 1 into
        // whitelist slot 2, and the chest slot is emptied.
        steve.click(0, true);
        assertNull(steve.getOpenInventory().getTopInventory().getItem(0));
        assertEquals(5, slot(2).getAmount());
        // Ender pearls stack to 16: the 10 in slot 1 would reach 20, so slot 1 stays at 10.
        steve.getOpenInventory().getTopInventory().setItem(2, stack(Material.ENDER_PEARL, 10));
        steve.getInventory().setItem(1, stack(Material.ENDER_PEARL, 10));
        steve.click(2, true);
        assertEquals("no stack past 16", 10, slot(1).getAmount());
    }

    @Test
    public void dragOverALockedSlotIsDenied() throws Exception {
        start(CONFIG);
        steve.setCursor(stack(Material.DIRT, 10));
        // Raw 36 is locked slot 0, so the drag is refused, all 10 stay on the cursor, and the
        // locked text is sent.
        steve.drag(36, 39);
        assertEquals(10, steve.getCursor().getAmount());
        assertEquals(LOCKED, steve.messages.get(0));
    }

    @Test
    public void dragTranslatesRawSlots() throws Exception {
        start(CONFIG);
        steve.open(InventoryType.CHEST);
        steve.setCursor(stack(Material.STONE, 10));
        // Ten stone spread evenly over two chest slots gives 5 in each.
        steve.drag(0, 1);
        assertEquals("the chest's own slots", 5, steve.getOpenInventory().getTopInventory().getItem(1).getAmount());
        steve.setCursor(stack(Material.STONE, 10));
        // Raw 55 below a chest is inventory slot 1, whose 1.* blacklist refuses stone with slot
        // 1's own text.
        steve.drag(55);
        assertEquals("slot 1 below a chest", Arrays.asList(ChatColor.RED + "no stone"), steve.messages);
        steve.setCursor(stack(Material.DIRT, 10));
        // The drag covers chest slot 0 and raw 54, which is locked slot 0, so slot 0 must stay
        // empty.
        steve.drag(0, 54);
        assertNull("locked slot 0 below a chest", slot(0));
    }

    @Test
    public void heldSlotIsFollowed() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(3, stack(Material.DIRT, 1));
        // Steve holds slot 3, where the dirt matches 3.*, while Alex holds locked slot 0; no
        // message for Steve shows the plugin checks each player's own held slot.
        steve.hold(3);
        server.join("Alex").hold(0);
        steve.use(false);
        assertTrue(steve.messages.isEmpty());
    }

    @Test
    public void useIsDeniedOnALockedOrListedSlot() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(0, stack(Material.STONE, 1));
        steve.getInventory().setItem(1, stack(Material.STONE, 1, 5));
        steve.getInventory().setItem(2, stack(Material.DIRT, 1));
        // Three uses, each refused with the not-usable text: locked slot 0, slot 1 where 1.*
        // matches stone with data 5, and slot 2 where dirt is not whitelisted.
        steve.use(true);
        steve.hold(1);
        steve.use(false);
        steve.hold(2);
        steve.use(false);
        String noUse = ChatColor.RED + "no use";
        assertEquals(Arrays.asList(noUse, noUse, noUse), steve.messages);
    }

    @Test
    public void dropIsDeniedAndPutBackIntoTheHeldSlotATickLater() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(1, stack(Material.STONE, 1));
        steve.hold(1);
        // Stone in held slot 1 is on its blacklist, so the drop is refused with the not-dropable
        // text.
        steve.drop();
        assertEquals(Arrays.asList(ChatColor.RED + "no drop"), steve.messages);
        // The item comes back only after one tick, into held slot 1, not into the empty slot 0.
        server.tick();
        assertEquals(Material.STONE, slot(1).getType());
        assertNull(slot(0));
        // Slot 1 now holds stone with data 3 and slot 9 ten of the same; after the tick, slot 9
        // must still carry data 3.
        steve.getInventory().setItem(1, stack(Material.STONE, 1, 3));
        steve.getInventory().setItem(9, stack(Material.STONE, 10, 3));
        steve.drop();
        server.tick();
        assertEquals("data of the stack it went back onto", 3, slot(9).getDurability());
    }

    @Test
    public void dropIsAllowedOutsideTheWindowAndInACreativeView() throws Exception {
        start(CONFIG);
        steve.setCursor(stack(Material.STONE, 1));
        // Raw -999 throws the cursor item outside the window; this drop is not refused.
        steve.click(-999, false);
        server.tick();
        steve.getInventory().setItem(0, stack(Material.STONE, 2));
        // In a creative view the drop from locked slot 0 goes through: 2 - 1 = 1, and Steve still
        // has no messages.
        steve.open(InventoryType.CREATIVE);
        steve.drop();
        assertEquals(1, slot(0).getAmount());
        assertTrue(steve.messages.isEmpty());
    }

    @Test
    public void settingsAllowBannedUseAndDrops() throws Exception {
        // With both settings on, using and dropping from locked slot 0 pass silently, leaving 2 -
        // 1 = 1.
        start(CONFIG + "settings: {allow-banned-interactions: true, allow-banned-drops: true}\n");
        steve.getInventory().setItem(0, stack(Material.STONE, 2));
        steve.use(false);
        steve.drop();
        assertEquals(1, slot(0).getAmount());
        assertTrue(steve.messages.isEmpty());
    }

    @Test
    public void pickupKeepsStacksWithin64AndLeavesWhatNoSlotTakes() throws Exception {
        start(CONFIG);
        // The first 10 stone go to slot 2; the next 60 fill it to 64, and 60 - 54 = 6 stay in the
        // picked-up stack.
        steve.pickup(stack(Material.STONE, 10));
        ItemStack rest = stack(Material.STONE, 60);
        steve.pickup(rest);
        assertEquals(64, slot(2).getAmount());
        assertEquals(6, rest.getAmount());
        // Pearls stack to 16: the first 10 go to slot 1, then 6 more reach 16, leaving 10 - 6 = 4.
        steve.pickup(stack(Material.ENDER_PEARL, 10));
        ItemStack pearls = stack(Material.ENDER_PEARL, 10);
        steve.pickup(pearls);
        assertEquals(16, slot(1).getAmount());
        assertEquals(4, pearls.getAmount());
        // With dirt now in slot 1, no slot takes the glass; the loop checks every slot, empty ones
        // included.
        steve.getInventory().setItem(1, stack(Material.DIRT, 1));
        steve.pickup(stack(Material.GLASS, 1));
        for (ItemStack item : steve.getInventory().getContents()) {
            assertTrue(item == null || item.getType() != Material.GLASS);
        }
    }

    @Test
    public void debugPrintsWhatEachHandlerSaw() throws Exception {
        // The debug section turns on console tracing for the click, drop and pickup handlers; each
        // assertion matches one fragment printed to standard output.
        start(CONFIG + "debug: {debug-click: true, debug-drop: true, debug-pickup: true}\n");
        steve.getInventory().setItem(0, stack(Material.STONE, 2));
        assertTrue(output(() -> steve.click(39, false)).contains("[IV+][Debug-InvClick]Slot Type: QUICKBAR"));
        assertTrue(output(steve::drop).contains("[IV+][Debug-ItemDrop] dropIdstar: 1.*"));
        assertTrue(output(() -> steve.pickup(stack(Material.DIRT, 1))).contains("[IV+][Debug-ItemPickup]NEWW Type of Pickup: DIRT"));
    }
}
