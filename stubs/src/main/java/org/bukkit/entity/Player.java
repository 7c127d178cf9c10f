// Stand-in for the Bukkit API: an online player; its inventory, open inventory, experience and permissions.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

import stub.server.StubServer;

public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> granted = new HashMap<>();
    private Inventory openInventory;
    private Location location;
    private boolean op;
    private int level;
    private int totalExperience;

    public Player(String name, World world) {
        this.name = name;
        this.uuid = uuidOf(name);
        this.location = new Location(world, 0, 64, 0, 0, 0);
    }

    /** The same UUID for a name on every join, as an offline-mode server gives. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Player getPlayer() {
        return Bukkit.getPlayer(name) == this ? this : null;
    }

    @Override
    public void sendMessage(String message) {
        StubServer.print("[" + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Sets a permission for this player, over the default. */
    public void grant(String node, boolean value) {
        granted.put(node, value);
    }

    @Override
    public boolean hasPermission(String node) {
        if (granted.containsKey(node)) return granted.get(node);
        String def = StubServer.permissionDefault(node);
        return def.equals("true") || (def.equals("op") && op) || (def.equals("not op") && !op);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Null while nothing is open, where Bukkit's getOpenInventory gives a view that is never null,
     * the player's own inventory when no other is open.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** An inventory that is open is closed first, firing its close event. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed == null) return;
        openInventory = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void setWorld(World world) {
        location = new Location(world, 0, 64, 0, 0, 0);
    }

    /**
     * Always returns true and only moves the stored location, telling the player in a message,
     * where Bukkit fires a teleport event that can cancel the move.
     */
    public boolean teleport(Location location) {
        this.location = location;
        sendMessage("teleported to " + location);
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound.name(), volume, pitch);
    }

    /**
     * Prints the sound name, volume and pitch as a message to the player instead of playing it.
     */
    public void playSound(Location location, String sound, float volume, float pitch) {
        sendMessage("sound " + sound + " " + volume + " " + pitch);
    }

    /**
     * Reports the effect as a message and always returns true.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        sendMessage("effect " + effect);
        return true;
    }

    /**
     * Sends title and subtitle as one chat message; the fade times are ignored.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title " + title + " / " + subtitle);
    }

    public int getLevel() {
        return level;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public void setExperience(int level, int totalExperience) {
        this.level = level;
        this.totalExperience = totalExperience;
    }

    /** Adds (or, negative, removes) experience points; the level follows the points, as in vanilla. */
    public void giveExp(int amount) {
        totalExperience = Math.max(0, totalExperience + amount);
        level = 0;
        while (pointsForLevel(level + 1) <= totalExperience) level++;
    }

    public void giveExpLevels(int amount) {
        level = Math.max(0, level + amount);
    }

    private static int pointsForLevel(int l) {
        if (l <= 16) return l * l + 6 * l;
        if (l <= 31) return (int) (2.5 * l * l - 40.5 * l + 360);
        return (int) (4.5 * l * l - 162.5 * l + 2220);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            for (BaseComponent component : components) {
                text.append(component.toLegacyText());
                ClickEvent click = component.getClickEvent();
                if (click != null) text.append(" [click: ").append(click.getAction()).append(" ").append(click.getValue()).append("]");
            }
            Player.this.sendMessage(text.toString());
        }
    }
}
