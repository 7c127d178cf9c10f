package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.util.Cache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * This class is help to manage the players' cache(data). It will get the data from the YAML file that is named
 * by the player's name or UUID, and store them in the Map and waiting for using.
 */
public class PlayerCacheManager {

    private static PlayerCacheManager playerCacheManager = new PlayerCacheManager();

    /**
     * Null until reload runs, so reload must be called before any other method here.
     */
    private static Map<Player, Cache> playerCacheMap;

    public static void reload() {
        // In MySQL mode nothing is written to YAML; old entries are simply dropped when the map is
        // replaced.
        if (!ConfigManager.getMySQL()) {
            if (Objects.nonNull(playerCacheMap) && !playerCacheMap.isEmpty()) {
                for (Player p : playerCacheMap.keySet()) {
                    savePlayerCache(p);
                }
            }
        }
        // Rebuilt from the players online now; entries for anyone else are discarded.
        playerCacheMap = new HashMap<>();
        Bukkit.getOnlinePlayers().forEach(PlayerCacheManager::addPlayerCache);
    }

    /**
     * This method will return the data that was stored in the Map.
     *
     * @param p : the key of the Map, also the player holds the cache.
     * @return the player's cache that was stored in the Map. If doesn't exit, will return NULL.
     */
    public static Cache getPlayerCache(Player p) {

        return playerCacheMap.get(p);
    }

    /**
     * This method is to add the player cache into the Map when a new player join the server. First, it will detect
     * if the player has the data (the YAML fime), read it if it does, otherwise, new an empty Cache and add it to the Map.
     *
     * @param p : the player.
     */
    public static void addPlayerCache(Player p) {
        if (ConfigManager.getMySQL()) {
            // In MySQL mode the cache always starts empty here and no data/ file is read.
            playerCacheMap.put(p, new Cache(p));
        } else {
            if (!loadPlayerCache(p))
                playerCacheMap.put(p, new Cache(p));
        }

        return;
    }

    /**
     * This method is to load the file from \plugin folder\data as a cache, and put it into playerCacheMap.
     *
     * @param p : The player.
     * @return if the file exist and load it as a cache, return true, else, return false.
     */
    public static boolean loadPlayerCache(Player p) {
        File path = new File(FlipCard.instance.getDataFolder() + "/data");
        if (!path.exists()) {
            path.mkdir();
        }
        String name = p.getName();

        // The file name follows the UseUUID setting. Files saved under the other naming are not
        // found after it changes.
        if (ConfigManager.getUseUUID()) name = p.getUniqueId().toString();

        File f = new File(path, name + ".yml");

        // A player without a file gets false; addPlayerCache then stores an empty Cache.
        if (!f.exists()) return false;

        playerCacheMap.put(p, new Cache(p, YamlConfiguration.loadConfiguration(f)));
        return true;
    }

    /**
     * This method will save all players' cache at the same time.
     */
    public static void saveAll() {
        for (Player p : playerCacheMap.keySet()) {
            savePlayerCache(p);
        }
    }

    /**
     * This method is for when the player will be offline. It will get the player's cache, and format it
     * and output it as this player file, which named by the player's name or UUID, in the data folder.
     *
     * @param p : The player.
     */
    public static void savePlayerCache(Player p) {
        File path = new File(FlipCard.instance.getDataFolder() + "/data");
        if (!path.exists()) {
            path.mkdir();
        }

        // p must have a cache entry; a missing one makes the next line throw NullPointerException.
        Cache cache = getPlayerCache(p);
        // The player's GUI is closed before the cache contents are read and written.
        cache.closeInv();

        String name = p.getName();
        if (ConfigManager.getUseUUID()) name = p.getUniqueId().toString();

        File f = new File(path, name + ".yml");
        // The file is deleted and rebuilt from the map, so keys no longer in the cache do not
        // survive.
        if (f.exists()) {
            f.delete();
        }
        Map<String, Integer> map = cache.getCache();
        YamlConfiguration yaml = new YamlConfiguration();

        for (String key : map.keySet()) {
            yaml.set(key, map.get(key));
        }

        try {
            // An IOException is only printed; the caller is not told.
            yaml.save(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * This is a clear method to remove the player's cache data from the Map.
     *
     * @param p : player
     */
    public static void removePlayerCache(Player p) {
        // Does not save. Call savePlayerCache first to keep the data.
        playerCacheMap.remove(p);
    }

    /**
     * Close (cancel) the GUI of every cached player.
     */
    public static void closeInv() {
        for (Player p : playerCacheMap.keySet()) {
            playerCacheMap.get(p).closeInv();
        }
    }

}
