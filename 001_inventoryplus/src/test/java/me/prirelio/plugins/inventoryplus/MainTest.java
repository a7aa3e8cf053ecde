/*
 * Runs the InventoryPlus plugin in a StandinServer with one player, Steve, and checks its two
 * commands, how clicks, drags, drops and pickups follow the per-slot rules in config.yml, and the
 * messages and log lines that result. Each test calls start, which builds the server, writes a
 * YAML config into a temporary plugin folder and only then loads the plugin, so the plugin reads
 * that test's file. A java.util.logging handler collects log messages for the length of one test,
 * and output captures what is printed to System.out. Clicks and drags take raw view slots, so raw
 * slots 36 to 39 of the player's own view reach inventory slots 0 to 3.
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
import java.util.Collections;
import java.util.HashSet;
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

/** Plays the commands and inventory events of part 001 in the stand-in server. */
public class MainTest {
    /**
     * Slot 0 is locked, slot 1 is a blacklist and slot 2 a whitelist of the same entry, and slot 3
     * is a blacklist with no entries. The tests show a STONE item counts as that entry and DIRT
     * does not. Messages are on and coloured RED, so each expected chat line is ChatColor.RED
     * followed by the configured text.
     */
    private static final String CONFIG = "enable: true\n"
            + "messages: {enable-messages: true, color: RED, slot-locked: locked, item-not-allowed: not allowed, not-dropable: no drop}\n"
            + "0: {locked: true}\n"
            + "1: {blacklist: true, items: ['1.0']}\n"
            + "2: {blacklist: false, items: ['1.0']}\n"
            + "3: {blacklist: true}\n";
    /**
     * Expected chat text for a refused click, drag or pickup onto slot 0: the configured colour
     * code followed by the slot-locked message.
     */
    private static final String LOCKED = ChatColor.RED + "locked";
    private static final String NOT_ALLOWED = ChatColor.RED + "not allowed";

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so a config written
     * by one test never reaches another; the server's plugin folder lives under its root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Logger.getLogger hands back the same instance for the same name, so a handler added here
     * sees every record logged under InventoryPlus.
     */
    private final Logger logger = Logger.getLogger("InventoryPlus");
    private final List<String> log = new ArrayList<>();
    /**
     * Only publish is overridden: each record's raw, unformatted message goes into log. No output
     * stream is set, so nothing is printed.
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

    /**
     * Added before each test and removed in unlisten; without the removal, handlers from earlier
     * test instances would stay on the shared logger and keep filling their own lists.
     */
    @Before
    public void listen() {
        logger.addHandler(logged);
    }

    @After
    public void unlisten() {
        logger.removeHandler(logged);
    }

    /**
     * The config path under the server root; write, start and the default-config check all depend
     * on this location.
     */
    private Path configFile() {
        return folder.getRoot().toPath().resolve("plugins/InventoryPlus/config.yml");
    }

    /**
     * Parent folders are created first because Files.write does not create them; an existing file
     * is overwritten, which the reload test relies on.
     */
    private void write(String config) throws Exception {
        Files.createDirectories(configFile().getParent());
        Files.write(configFile(), config.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The order matters: server, then config, then plugin load, so the file is on disk when the
     * plugin starts. Passing null writes nothing, which lets the plugin write its own default.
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
     * Reads by storage index, not by raw view slot; an empty slot reads as null, which the
     * assertNull checks rely on.
     */
    private ItemStack slot(int slot) {
        return steve.getInventory().getItem(slot);
    }

    /**
     * Points System.out at an in-memory buffer that flushes itself while action runs, and restores
     * the old stream in finally, even when action throws. Returns the captured text decoded with
     * the platform charset.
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
        // No config is written, so the file on disk must be the one the plugin created, byte for
        // byte equal to /config.yml on the test classpath.
        start(null);
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())),
                Files.readAllBytes(configFile())));
        assertTrue(log.contains("[InventoryPlus] 0.1 is enabled."));
    }

    @Test
    public void disableLogs() throws Exception {
        start(CONFIG);
        server.disablePlugin(plugin);
        assertTrue(log.contains("InventoryPlus0.1 is disabled."));
    }

    @Test
    public void ivreloadReadsTheEditedConfig() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(3, stack(Material.STONE, 1));
        // Turns slot 3 from an empty blacklist into a locked slot, on disk only; the click below
        // is refused only because ivreload reads the file again.
        write(CONFIG.replace("3: {blacklist: true}", "3: {locked: true}"));
        server.dispatch(steve, "ivreload");
        assertEquals(ChatColor.GREEN + "[InventoryPlus] Plugin has been reloaded!", steve.messages.get(0));
        // From the console, the confirmation appears on standard output instead of as a chat
        // message.
        assertTrue(output(() -> server.dispatch(server.getConsoleSender(), "ivreload")).contains("Plugin has been reloaded!"));
        // Raw slot 39 is inventory slot 3, now locked, so the stone stays and the locked message
        // becomes Steve's second message, after the reload reply.
        steve.click(39, false);
        assertEquals(Material.STONE, slot(3).getType());
        assertEquals(LOCKED, steve.messages.get(1));
    }

    @Test
    public void ivitemTellsTheItemInHand() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(0, stack(Material.DIAMOND_SWORD, 1));
        // Steve holds slot 0 until hold is called, so the sword placed there is the item in hand.
        server.dispatch(steve, "ivitem");
        assertEquals(ChatColor.GREEN + "[InventoryPlus] Item: 276:0", steve.messages.get(0));
        // The console has no hand to read, and its answer is printed to standard output.
        assertTrue(output(() -> server.dispatch(server.getConsoleSender(), "ivitem")).contains("Only a player holds an item."));
    }

    @Test
    public void clickOnALockedSlotIsDenied() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(0, stack(Material.STONE, 1));
        // Raw slot 36 is inventory slot 0, which is locked: the stone stays and the cursor stays
        // empty, so nothing was picked up.
        steve.click(36, false);
        assertEquals(Material.STONE, slot(0).getType());
        assertEquals(Material.AIR, steve.getCursor().getType());
        assertEquals(Arrays.asList(LOCKED), steve.messages);
        // With a chest open, raw slot 0 is the chest's first slot rather than Steve's locked slot
        // 0, so placing dirt there is allowed.
        steve.open(InventoryType.CHEST);
        steve.setCursor(stack(Material.DIRT, 1));
        steve.click(0, false);
        assertEquals("the chest's own slot 0", Material.DIRT, steve.getOpenInventory().getTopInventory().getItem(0).getType());
    }

    @Test
    public void clickFollowsTheSlotsListForCursorAndSlot() throws Exception {
        start(CONFIG);
        steve.setCursor(stack(Material.STONE, 1));
        // The stone on the cursor is on slot 1's blacklist, so slot 1 stays empty and the stone
        // stays on the cursor for the next click.
        steve.click(37, false);
        assertNull("blacklisted cursor item", slot(1));
        steve.click(38, false);
        assertEquals("whitelisted cursor item", Material.STONE, slot(2).getType());
        // Dirt is refused by whitelist slot 2 but accepted by blacklist slot 1, which leaves the
        // cursor empty.
        steve.setCursor(stack(Material.DIRT, 1));
        steve.click(38, false);
        assertEquals("cursor item not whitelisted", Material.STONE, slot(2).getType());
        steve.click(37, false);
        assertEquals("cursor item not blacklisted", Material.DIRT, slot(1).getType());
        // Compared as a set, so only the text of the denial is checked, not how many denials there
        // were.
        assertEquals(Collections.singleton(NOT_ALLOWED), new HashSet<>(steve.messages));
        // The cursor is empty now, so this checks the item already in the slot: dirt in whitelist
        // slot 2 blocks the click by itself.
        steve.getInventory().setItem(2, stack(Material.DIRT, 1));
        steve.click(38, false);
        assertEquals("slot item not whitelisted", Material.DIRT, slot(2).getType());
    }

    @Test
    public void dragOverALockedSlotIsDenied() throws Exception {
        start(CONFIG);
        steve.setCursor(stack(Material.STONE, 10));
        // The drag covers raw 36 (locked slot 0) and raw 39, so the whole drag is refused: all 10
        // stay on the cursor, slot 3 gets none, and one locked message is sent.
        steve.drag(36, 39);
        assertEquals(10, steve.getCursor().getAmount());
        assertNull(slot(3));
        assertEquals(Arrays.asList(LOCKED), steve.messages);
    }

    @Test
    public void dragFollowsTheSlotsList() throws Exception {
        start(CONFIG);
        steve.setCursor(stack(Material.STONE, 10));
        steve.drag(37);
        assertNull("blacklisted", slot(1));
        // A drag over one slot places the whole cursor there, so slot 2 receives all 10.
        steve.drag(38);
        assertEquals("whitelisted", 10, slot(2).getAmount());
        steve.setCursor(stack(Material.DIRT, 4));
        steve.drag(38);
        assertEquals("not whitelisted", 4, steve.getCursor().getAmount());
        // Two denials: the blacklisted stone at slot 1 and the dirt that slot 2's whitelist does
        // not list.
        assertEquals(Arrays.asList(NOT_ALLOWED, NOT_ALLOWED), steve.messages);
    }

    @Test
    public void dropFromALockedSlotIsDenied() throws Exception {
        start(CONFIG);
        steve.getInventory().setItem(0, stack(Material.STONE, 10));
        steve.getInventory().setItem(3, stack(Material.STONE, 10));
        // drop throws from the held slot, 0 by default, which is locked, so the stack stays at 10
        // and the not-dropable text is sent.
        steve.drop();
        assertEquals(10, slot(0).getAmount());
        assertEquals(Arrays.asList(ChatColor.RED + "no drop"), steve.messages);
        // Slot 3 is not locked: one item leaves, so 10 - 1 = 9.
        steve.hold(3);
        steve.drop();
        assertEquals(9, slot(3).getAmount());
    }

    @Test
    public void pickupGoesToTheFirstSlotThatTakesIt() throws Exception {
        start(CONFIG);
        // Dirt passes over locked slot 0 and lands in slot 1, whose blacklist does not list it.
        steve.pickup(stack(Material.DIRT, 1));
        assertEquals(Material.DIRT, slot(1).getType());
        // Stone passes over locked 0 and blacklisted 1 into whitelist slot 2; the second pickup
        // merges, so 5 + 3 = 8.
        steve.pickup(stack(Material.STONE, 5));
        steve.pickup(stack(Material.STONE, 3));
        assertEquals(8, slot(2).getAmount());
        // Slot 2 fills from 8 to the 64 limit, taking 56, and 60 - 56 = 4 stay in the picked-up
        // stack, whose amount the plugin changes in place.
        ItemStack rest = stack(Material.STONE, 60);
        steve.pickup(rest);
        assertEquals(64, slot(2).getAmount());
        assertEquals(4, rest.getAmount());
    }

    @Test
    public void debugPrintsWhatEachHandlerSaw() throws Exception {
        // The added debug section turns on console tracing for the click, drop and pickup
        // handlers; each assertion looks for one fragment of that trace.
        start(CONFIG + "debug: {debug-click: true, debug-drop: true, debug-pickup: true}\n");
        steve.getInventory().setItem(0, stack(Material.STONE, 2));
        assertTrue(output(() -> steve.click(39, false)).contains("[IV+][Debug-InvClick]Boolean locked value: false"));
        assertTrue(output(steve::drop).contains("[IV+][Debug-ItemDrop] locked: true"));
        assertTrue(output(() -> steve.pickup(stack(Material.DIRT, 1))).contains("[IV+][Debug-ItemPickup]NEWW Type of Pickup: DIRT"));
    }
}
