/*
 * Stores per-player flip counts in a MySQL table named flipcard, one row per player key and config
 * id, through an EasySQL manager held in a static field. initSqlManager must run first: it builds
 * the JDBC URL from the mysql settings, creates the manager, checks a connection and creates the
 * table. The player key is the UUID string or the name, chosen by use-uuid-save-data on each call.
 * Inserts, updates and the query run asynchronously, and the query copies the stored count into
 * the player's cache.
 */
package cn.melvetro.flipcard.manager;

import cc.carm.lib.easysql.EasySQL;
import cc.carm.lib.easysql.api.SQLManager;
import cc.carm.lib.easysql.api.enums.NumberType;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.util.Cache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class DatabaseManager {

    private static SQLManager sqlManager;

    public static void initSqlManager(){
        Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fTrying connect to MySQL database...");
        FileConfiguration config = FlipCard.instance.getConfig();
        // GMT%2B8 is the URL-encoded form of GMT+8; the URL also fixes UTF-8 encoding, SSL on and
        // public key retrieval.
        String url = "jdbc:mysql://"+config.getString("mysql.host")+":"+config.getString("mysql.port")+"/"+config.getString("mysql.database")+"?useUnicode=true&characterEncoding=utf8&useSSL=true&serverTimezone=GMT%2B8&allowPublicKeyRetrieval=true";
        String name = config.getString("mysql.user");
        String passwd = config.getString("mysql.pass");
        String driver = "com.mysql.cj.jdbc.Driver";
        // The driver and URL are never blank here, so a blank user is what ends setup; sqlManager
        // then stays null, while an empty password is accepted.
        if(StringUtils.isBlank(driver)
                || StringUtils.isBlank(url)
                || StringUtils.isBlank(name)
        ) {
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cFailed connect to MySQL database!");
            return;
        }
        sqlManager = EasySQL.createManager(driver, url, name, passwd);
        try (Connection connection = sqlManager.getConnection()) {
            // isValid waits up to 5 seconds; a failed check or an SQLException is only logged, and
            // setup still goes on to create the table.
            if(!connection.isValid(5)){
                Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cFailed connect to MySQL database!");
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        createTable();
    }

    public static void shutDown() {
        // A second call finds the field null and does nothing.
        if (Objects.nonNull(sqlManager)) {
            EasySQL.shutdownManager(sqlManager);
            sqlManager = null;
        }
    }

    public static void createTable() {
        // Columns: an auto-increment id key, the player key up to 36 characters (the length of a
        // UUID string), the config id up to 32 characters, and times as a TINYINT defaulting to 0,
        // which MySQL limits to -128 through 127.
        sqlManager.createTable("flipcard")
                .addAutoIncrementColumn("id", NumberType.INT, true, true)
                .addColumn("player", "VARCHAR(36)")
                .addColumn("config_id", "VARCHAR(32)")
                .addColumn("times", "TINYINT NOT NULL DEFAULT 0")
                .build()
                .execute(null);
    }

    /**
     * Adds a new row without looking for an existing one; query calls it only when no row was
     * found.
     */
    public static void insert(Player player, String name, int value) {
        String playerKey = player.getName();
        if (ConfigManager.getUseUUID()) playerKey = player.getUniqueId().toString();
        sqlManager.createInsert("flipcard")
                .setColumnNames("player",
                        "config_id",
                        "times")
                .setParams(
                        playerKey,
                        name,
                        value)
                .executeAsync();
    }

    /**
     * Sets times on rows matching both the player key and the config id; with no matching row
     * nothing changes.
     */
    public static void update(Player player, String name, int value) {
        String playerKey = player.getName();
        if (ConfigManager.getUseUUID()) playerKey = player.getUniqueId().toString();
        sqlManager.createUpdate("flipcard")
                .addCondition("player", playerKey)
                .addCondition("config_id", name)
                .setColumnValues(
                        "times",
                        value
                ).build()
                .executeAsync();
    }

    /**
     * The result arrives asynchronously and is stored only if the player still has a cache entry
     * at that time. Without a row, one with times 0 is inserted.
     */
    public static void query(Player player, String name) {
        // The key is chosen the same way as in insert and update, so rows written earlier are
        // found only while use-uuid-save-data keeps the same value.
        String playerKey = player.getName();
        if(ConfigManager.getUseUUID())playerKey = player.getUniqueId().toString();
        sqlManager.createQuery()
                .inTable("flipcard")
                .selectColumns("times")
                .addCondition("player", playerKey)
                .addCondition("config_id", name)
                .build().executeAsync(query -> {
                    ResultSet resultSet = query.getResultSet();
                    // A player and id without a row get one with times 0, which the cache's
                    // default already gives.
                    if (!resultSet.next()) {
                        insert(player, name, 0);
                    } else {
                        int times = resultSet.getInt("times");
                        Cache cache = PlayerCacheManager.getPlayerCache(player);
                        if(Objects.nonNull(cache)){
                            // Either branch ends with times stored under name, overwriting any
                            // count the cache already held.
                            if(cache.getCache().containsKey(name)){
                                cache.getCache().replace(name, times);
                            } else {
                                cache.getCache().put(name, times);
                            }
                        }
                    }

                });
    }

}
