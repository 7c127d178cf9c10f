/*
 * Holds one main GUI per player and config, keyed by the player name joined directly to the config
 * name, with an elapsed time stored under the same key; once that time reaches the GUI option's
 * limit, both entries are dropped.
 */
package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.gui.MainGui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class CacheManager {

    private static Map<String, MainGui> cache;

    private static Map<String, Integer> cacheTime;

    static {
        cache = new HashMap<>();
        cacheTime = new HashMap<>();
    }

    public static void addCache(Player player, MainGui gui){

        // Replacing an entry first calls timerClearCache on the old GUI, and the time restarts at
        // 0.
        String name = player.getName() + gui.getConfigName();
        if(cache.containsKey(name)){
            cache.get(name).timerClearCache();
        }
        cache.put(name, gui);
        cacheTime.put(name, 0);

    }

    public static MainGui getCache(Player player, String name){
        return cache.get(player.getName() + name);
    }

    /**
     * Does nothing for unknown keys; e.g. with a limit of 30, time 30 removes the entry while time
     * 29 keeps it.
     */
    public static void updateCache(Player player, MainGui gui, int time){
        String name = player.getName() + gui.getConfigName();
        if(!cacheTime.containsKey(name)){
            return;
        }
        cacheTime.put(name, time);
        if(gui.getOption().getTime() - cacheTime.get(name) <= 0){
            cacheTime.remove(name);
            cache.remove(name);
        }
    }

    /**
     * -1 marks a key with no stored time.
     */
    public static int getTime(Player player, MainGui gui){
        String name = player.getName() + gui.getConfigName();
        if(!cacheTime.containsKey(name)){
            return -1;
        }
        return cacheTime.get(name);
    }

}
