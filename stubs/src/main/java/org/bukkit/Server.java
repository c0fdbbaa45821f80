// Stand-in for a Paper server: its worlds, players, plugins, commands and ticks, on one thread.
// Everything a player or the console receives goes to the output given to the constructor.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final Consumer<String> output;
    private final Map<World.Environment, World> worlds = new EnumMap<>(World.Environment.class);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print("CONSOLE chat: " + Player.plain(message));
        }
    };

    /**
     * Becomes the server that Bukkit answers for.
     */
    public Server(Consumer<String> output) {
        this.output = output;
        worlds.put(World.Environment.NORMAL, new World("world", World.Environment.NORMAL));
        worlds.put(World.Environment.NETHER, new World("world_nether", World.Environment.NETHER));
        worlds.put(World.Environment.THE_END, new World("world_the_end", World.Environment.THE_END));
        Bukkit.setServer(this);
    }

    public void print(String line) {
        output.accept(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    /**
     * Here only the exact, case-sensitive name matches, while Paper also matches
     * case-insensitively and by name prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    /**
     * Loads the plugin that plugin.yml in the class loader names, with its data folder in the
     * plugins folder, and enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader classLoader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        JavaPlugin plugin = JavaPlugin.load(this, classLoader, pluginsFolder);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /**
     * Disables every plugin, the last loaded first.
     */
    public void stop() {
        List<JavaPlugin> plugins = pluginManager.getPlugins();
        for (int index = plugins.size() - 1; index >= 0; index--) {
            pluginManager.disablePlugin(plugins.get(index));
        }
    }

    public void tick() {
        scheduler.tick();
    }

    /**
     * The player joins standing in the overworld, with no permissions.
     */
    public Player join(String name) {
        // Unlike Paper, no PlayerJoinEvent is fired on join here.
        Player player = new Player(name, new Location(worlds.get(World.Environment.NORMAL), 0.0D, 64.0D, 0.0D));
        players.put(name, player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
    }

    /**
     * Sends the message to every player and the console; returns how many received it.
     */
    public int broadcast(Component message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size() + 1;
    }

    /**
     * Runs the line, with or without a leading slash, by the command of an enabled plugin; an
     * unknown command is reported.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = withoutSlash(commandLine.strip()).split(" ");
        PluginCommand command = command(words[0]);
        if (command == null) {
            print("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The completions for the last word of a partial line; a trailing space starts a new word.
     */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] words = withoutSlash(partialLine.stripLeading()).split(" ", -1);
        PluginCommand command = command(words[0]);
        return command == null || words.length < 2
                ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The player steps into a portal where it stands, which leads to the portal's dimension, or back
     * to the overworld from it; true when the player travelled.
     */
    public boolean usePortal(Player player, TeleportCause cause) {
        World.Environment target = cause == TeleportCause.END_PORTAL ? World.Environment.THE_END : World.Environment.NETHER;
        World destination = worlds.get(player.getWorld().getEnvironment() == target ? World.Environment.NORMAL : target);
        PlayerPortalEvent event = new PlayerPortalEvent(player, player.getLocation(),
                new Location(destination, 0.0D, 64.0D, 0.0D), cause);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            player.teleport(event.getTo());
        }
        print(player.getName() + (event.isCancelled() ? " stayed in " : " is now in ") + player.getWorld().getName());
        return !event.isCancelled();
    }

    /**
     * A nether portal is lit with fire in the overworld, by the player or, when null, by nothing;
     * true when the portal was created.
     */
    public boolean lightNetherPortal(Player player) {
        PortalCreateEvent event = new PortalCreateEvent(player, PortalCreateEvent.CreateReason.FIRE);
        pluginManager.callEvent(event);
        print("Nether portal " + (event.isCancelled() ? "not created" : "created"));
        return !event.isCancelled();
    }

    /**
     * The player right-clicks an end portal frame holding the item; true when the use went through.
     */
    public boolean useOnEndPortalFrame(Player player, Material item) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new ItemStack(item),
                new Block(Material.END_PORTAL_FRAME));
        pluginManager.callEvent(event);
        print(player.getName() + (event.isCancelled() ? " could not place " : " placed ") + item + " in an end portal frame");
        return !event.isCancelled();
    }

    private PluginCommand command(String name) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.isEnabled() ? plugin.getCommand(name.toLowerCase(Locale.ROOT)) : null;
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    private static String withoutSlash(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }
}
