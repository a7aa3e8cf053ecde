// Stand-in for a Minecraft server running Bukkit, which can't be had here: it loads plugin jars and plays
// players' inventory events, commands and ticks from typed lines (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, BukkitScheduler {
    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    private static final class Task {
        final Plugin plugin;
        final long due;
        final Runnable run;

        Task(Plugin plugin, long due, Runnable run) {
            this.plugin = plugin;
            this.due = due;
            this.run = run;
        }
    }

    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Map<String, String> usages = new HashMap<>();
    private final Map<String, StandinPlayer> players = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    /** A server whose plugins keep their data in folder/plugins/NAME. */
    public StandinServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Loads the plugin that the loader's plugin.yml names, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(Objects.requireNonNull(in, "no plugin.yml"));
        }
        String name = String.valueOf(yml.get("name"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(folder, "plugins/" + name));
        plugins.put(name, plugin);
        Map<?, ?> declared = (Map<?, ?>) yml.get("commands");
        if (declared != null) {
            for (Map.Entry<?, ?> command : declared.entrySet()) {
                // Only the names declared under commands are known; aliases listed in plugin.yml
                // are not registered, unlike on Bukkit.
                commands.put(String.valueOf(command.getKey()), plugin);
                Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
                usages.put(String.valueOf(command.getKey()), usage == null ? null : String.valueOf(usage));
            }
        }
        enablePlugin(plugin);
        return plugin;
    }

    /** The server console, which prints what it is sent. */
    public CommandSender getConsoleSender() {
        return console;
    }

    public StandinPlayer join(String name) {
        StandinPlayer player = new StandinPlayer(this, name);
        players.put(name, player);
        return player;
    }

    @Override
    public StandinPlayer getPlayerExact(String name) {
        return players.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(handler -> handler.plugin == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are seen here, and the parameter is not checked to be an Event;
        // Bukkit also registers the listener's non-public annotated methods and skips handlers
        // that take anything else.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Hands the event to each handler that takes it; one that throws is printed and the rest go on. */
    public <E extends Event> E fire(E event) {
        // Handlers run in the order they were registered, with no priorities; Bukkit calls them by
        // EventPriority and skips cancelled events for handlers marked ignoreCancelled.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
        if (event.isCancelled()) {
            System.out.println(event.getClass().getSimpleName() + " cancelled");
        }
        return event;
    }

    /** The sender types /LINE; a command that its plugin answers false shows its usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        String name = words[0].toLowerCase();
        JavaPlugin plugin = commands.get(name);
        if (plugin == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))
                    && usages.get(name) != null) {
                // The usage is sent as one message, unchanged; Bukkit replaces <command> in it
                // with the typed label and sends each line separately.
                sender.sendMessage(usages.get(name));
            }
        } catch (RuntimeException e) {
            // An exception thrown by onCommand is only printed here; Bukkit wraps it in a
            // CommandException.
            e.printStackTrace();
        }
    }

    @Override
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(plugin, ticks + delay, task));
    }

    /** One tick passes: the tasks that are due run. */
    public void tick() {
        ticks++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due <= ticks && tasks.remove(task)) {
                try {
                    task.run.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** An id, id:data or material name, as a stack of that many. */
    static ItemStack item(String name, int amount) {
        String[] parts = name.split(":");
        Material material = Objects.requireNonNull(Material.matchMaterial(parts[0]), "no item called " + name);
        return new ItemStack(material, amount, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
    }

    private StandinPlayer player(String[] words) {
        return Objects.requireNonNull(players.get(words[1]), "there is no player called " + words[1]);
    }

    /** Plays one typed line (see README.md). */
    public void play(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join":
                join(words[1]);
                break;
            case "cmd":
                dispatch(player(words), line.trim().split("\\s+", 3)[2]);
                break;
            case "pickup":
                player(words).pickup(item(words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1));
                break;
            case "hold":
                player(words).hold(Integer.parseInt(words[2]));
                break;
            case "click":
                player(words).click(Integer.parseInt(words[2]), words.length > 3 && words[3].equals("shift"));
                break;
            case "drag":
                player(words).drag(Arrays.stream(words[2].split(",")).mapToInt(Integer::parseInt).toArray());
                break;
            case "drop":
                player(words).drop();
                break;
            case "use":
                player(words).use(words.length > 2 && words[2].equals("block"));
                break;
            case "open":
                player(words).open(InventoryType.valueOf(words[2].toUpperCase()));
                break;
            case "close":
                player(words).close();
                break;
            case "inv":
                player(words).print();
                break;
            default:
                dispatch(console, line);
        }
    }

    /** java -jar standin-server.jar PLUGIN.jar...: loads each jar, then plays lines from standard input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        StandinServer server = new StandinServer(new File("."));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, StandinServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.trim().isEmpty()) {
                    server.play(line);
                }
            } catch (RuntimeException e) {
                System.out.println("? " + e.getMessage());
            }
            server.tick();
        }
        for (JavaPlugin plugin : server.plugins.values()) {
            server.disablePlugin(plugin);
        }
    }
}
