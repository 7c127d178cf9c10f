// Stand-in for the Bukkit API: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import stub.server.StubServer;

public class Bukkit {
    private static StubServer server;

    public static void setServer(StubServer stubServer) {
        server = stubServer;
    }

    public static Server getServer() {
        return server.getServer();
    }

    public static String getVersion() {
        // Always this fixed text, whereas Bukkit reports the running server's own version.
        return "stand-in (MC: 1.20.1)";
    }

    public static Logger getLogger() {
        return StubServer.LOGGER;
    }

    public static PluginManager getPluginManager() {
        return getServer().getPluginManager();
    }

    public static ServicesManager getServicesManager() {
        return getServer().getServicesManager();
    }

    public static BukkitScheduler getScheduler() {
        return getServer().getScheduler();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsole();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getPlayers();
    }

    /** An online player by name, case ignored, or null. */
    public static Player getPlayer(String name) {
        // Whole names only, unlike Bukkit, which falls back to an online player whose name starts
        // with the text.
        return server.getPlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static Inventory createInventory(Object holder, int size, String title) {
        // The holder is ignored here; Bukkit keeps it as the inventory's holder.
        return new Inventory(size, title);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatch(sender, commandLine);
    }
}
