/*
 * Holds one player's count for each id in a map. When MySQL is enabled in the config, the counts
 * are also read from and written through to the database.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

@SuppressWarnings("All")
public class Cache {

    private Player player;
    private boolean using = false;
    private Map<String, Integer> cache;

    public Cache(Player p) {
        player = p;
        init();
    }

    /**
     * Loads every top-level key of the YAML with its int value; getInt gives 0 for keys that are
     * not numbers.
     */
    public Cache(Player p, YamlConfiguration cfg) {
        player = p;
        cache = new HashMap<String, Integer>();
        for (String id : cfg.getKeys(false)) {
            if (Objects.nonNull(cfg.getInt(id))) {
                cache.put(id, cfg.getInt(id));
            }
        }
    }

    private void init() {
        this.cache = new HashMap<>();

        // With MySQL on, the map starts empty and a query is issued for each configured id.
        if (ConfigManager.getMySQL()) {
            for (String id : ConfigManager.getIds()) {
                DatabaseManager.query(player, id);
            }
        }
    }


    public List<Integer> getTask() {
        return new ArrayList<>();
    }

    public Map<String, Integer> getCache() {
        return cache;
    }

    /**
     * Ids with no entry count as 0.
     */
    public int getTimes(String id) {
        if (cache.get(id) == null) {
            return 0;
        }
        return cache.get(id);
    }

    public void addTimes(String id, int value) {


        int count = 0;
        if (cache.containsKey(id)) {
            count = cache.get(id);
        }

        // A decrease larger than the stored count is dropped rather than applied, so count 3 with
        // -5 stays 3, while -2 gives 1.
        if (value < 0 && -value > count) {
            value = 0;
        }

        cache.put(id, count + value);
        if (ConfigManager.getMySQL()) {
            DatabaseManager.update(player, id, count + value);
        }
    }

    public void setTimes(String id, int value) {
        // Negative values are stored as 0.
        if (value < 0) {
            value = 0;
        }
        cache.put(id, value);
        if (ConfigManager.getMySQL()) {
            DatabaseManager.update(player, id, value);
        }
    }

    public void closeInv() {
        if (using) {
            player.closeInventory();
        }
    }


}
