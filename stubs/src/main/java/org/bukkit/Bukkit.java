// Stand-in for the Paper API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        // Can be set again, unlike Bukkit, which refuses a second server.
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static ServicesManager getServicesManager() {
        return server.getServicesManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static int broadcast(Component message) {
        return server.broadcast(message);
    }

    /**
     * A plugin's command line is printed before it runs, so what a plugin dispatches can be seen.
     */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        server.print(sender.getName() + " issued server command: /" + commandLine);
        return server.dispatchCommand(sender, commandLine);
    }
}
