// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package com.jaldelia.standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in Paper server: loads one plug-in, keeps its commands, listeners, timers and
 * permissions, and reads typed console lines. It is also the plugin manager and the scheduler.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private static final String USAGE = "Lines: <command>, join <name>, op <name>, as <name> <command>, "
            + "chat <name> <text>, click <name> <slot>, tab <name|console> <command>, stop";

    final PrintStream out;
    private final File folder;
    /** Online players by lower-cased name; nobody leaves before the server stops. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final Map<Integer, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();
    /** One thread, so timed tasks run one at a time. */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server timer");
        thread.setDaemon(true);
        return thread;
    });
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            out.println(plain(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private int nextTaskId = 1;
    private JavaPlugin plugin;

    private record Registration(Listener listener, Method method, EventHandler info) {
    }

    /**
     * @param folder the server folder, which holds plugins/&lt;name&gt;/
     * @param out    where the console prints messages, logs and what players see
     */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Start: the plug-in jar as argument, the working directory as the server folder. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar paper-standin-1.0.0.jar <plug-in jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!server.handle(line)) {
                return;
            }
        }
        server.stop();
    }

    static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }

    /**
     * Loads the plug-in in a jar (or a folder of classes and resources) as plugin.yml describes it,
     * and enables it.
     */
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = Objects.requireNonNull(loader.findResource("plugin.yml"), "no plugin.yml in " + jar).openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        String version = String.valueOf(description.get("version"));
        map(description.get("commands")).keySet()
                .forEach(command -> commands.put(command.toLowerCase(Locale.ROOT), new PluginCommand()));
        map(description.get("permissions")).forEach((permission, details) ->
                permissionDefaults.put(permission, String.valueOf(map(details).getOrDefault("default", "op"))));

        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()
                        + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, () -> version, new File(folder, "plugins/" + name), logger, loader);
        plugin.onEnable();
    }

    /** Runs one typed console line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.stripLeading().split(" ", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    stop();
                    return false;
                }
                case "join" -> join(words[1]);
                case "op" -> operators.add(words[1].toLowerCase(Locale.ROOT));
                case "as" -> dispatch(player(words[1]), words[2]);
                case "chat" -> chat(player(words[1]), words[2]);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "tab" -> out.println(tabComplete(words[1].equals("console") ? console : player(words[1]), words[2]));
                default -> dispatch(console, line);
            }
        } catch (IndexOutOfBoundsException ex) {
            out.println(USAGE);
        } catch (IllegalArgumentException ex) {
            out.println(ex.getMessage());
        }
        return true;
    }

    public void stop() {
        plugin.onDisable();
        timer.shutdown();
        out.println("Server stopped");
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("No player online named " + name);
        }
        return player;
    }

    /** A joining player gets the offline-mode UUID made from its name. */
    private void join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = new StandInPlayer(this, id, name);
        players.put(name.toLowerCase(Locale.ROOT), player);
        out.println(name + " joined the game");
        callEvent(new PlayerJoinEvent(player));
    }

    private void chat(StandInPlayer player, String text) {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        callEvent(event);
        if (!event.isCancelled()) {
            out.println("<" + player.getName() + "> " + plain(event.message()));
        }
    }

    private void click(StandInPlayer player, int slot) {
        Inventory inventory = player.openedInventory();
        if (inventory == null) {
            throw new IllegalArgumentException(player.getName() + " has no inventory open");
        }
        InventoryClickEvent event = new InventoryClickEvent(inventory);
        callEvent(event);
        out.println("Click on slot " + slot + (event.isCancelled() ? " cancelled" : " allowed"));
    }

    /** Runs a command line such as "points add Steve 5", a leading '/' allowed. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.strip().replaceFirst("^/", "").split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + parts[0]));
            return;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** A trailing space leaves an empty last word to complete. */
    private List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.stripLeading().replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** plugin.yml's default decides: true, false, op or not op; an undeclared permission is for operators. */
    boolean hasPermission(StandInPlayer player, String permission) {
        boolean op = operators.contains(player.getName().toLowerCase(Locale.ROOT));
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !op;
            default -> op;
        };
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** An unknown UUID gives a player whose name is null. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public String getName() {
                return null;
            }
        };
    }

    /** Those who joined since start, who are still online here. */
    @Override
    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        return getPlayerExact(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                handlers.add(new Registration(listener, method, info));
            }
        }
        // The sort is stable, so handlers of one priority keep the order they were registered in.
        handlers.sort(Comparator.comparing(registration -> registration.info().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration registration : handlers) {
            if (!registration.method().getParameterTypes()[0].isInstance(event)
                    || registration.info().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                registration.method().invoke(registration.listener(), event);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + registration.method(), ex);
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        int id = nextTaskId++;
        tasks.put(id, timer.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
        return () -> id;
    }

    @Override
    public void cancelTask(int taskId) {
        ScheduledFuture<?> future = tasks.remove(taskId);
        if (future != null) {
            future.cancel(false);
        }
    }
}
