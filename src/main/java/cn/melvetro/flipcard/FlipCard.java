/*
 * Main plug-in class. On enable it runs ReadPlugin.checkJarFiles and disables itself if that
 * returns false. Otherwise it tells InitManager whether the data folder is new, loads config.yml,
 * the board configs, the language, textures, saved items and player caches (opening MySQL first
 * when configured), then registers both listeners, the three commands and, when PlaceholderAPI is
 * enabled, the placeholder expansion. reloadPlugin repeats the load steps without registering
 * anything again. onDisable closes open inventories before saving and shutting down.
 */
package cn.melvetro.flipcard;

import cn.melvetro.flipcard.command.Fcopen;
import cn.melvetro.flipcard.command.FcopenTab;
import cn.melvetro.flipcard.command.Fcreopen;
import cn.melvetro.flipcard.command.Flipcard;
import cn.melvetro.flipcard.listener.GuiListener;
import cn.melvetro.flipcard.listener.PlayerListener;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.DatabaseManager;
import cn.melvetro.flipcard.manager.InitManager;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.manager.PlayerCacheManager;
import cn.melvetro.flipcard.manager.SavedItemManager;
import cn.melvetro.flipcard.manager.TextureManager;
import cn.melvetro.flipcard.papi.PlaceholderExtensionSupport;
import cn.melvetro.flipcard.util.ReadPlugin;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FlipCard extends JavaPlugin {

    /**
     * Set first in onEnable, before any manager runs, because managers such as SavedItemManager
     * reach the data folder through it.
     */
    public static FlipCard instance;

    /**
     * Set once onEnable has run through, so a disable before that has nothing to close or save.
     */
    private boolean started = false;

    @Override
    public void onEnable() {
        instance = this;
        // On a failed check the plug-in returns before started is set, so the onDisable that
        // follows does nothing.
        if (!ReadPlugin.checkJarFiles()) {
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThis jar file is not valid, the plugin will be disabled!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Evaluated before anything is written, so the flag tells InitManager whether the data
        // folder has to be created now.
        InitManager.init(!getDataFolder().exists());
        reloadConfig();
        ConfigManager.readCardConfig();
        LanguageManager.loadLanguage();
        TextureManager.loadTextures();
        SavedItemManager.loadItems();
        // Only called here; reloadPlugin never calls initSqlManager, so the SQL manager is set up
        // at enable time only.
        if (ConfigManager.getMySQL()) {
            DatabaseManager.initSqlManager();
        }
        PlayerCacheManager.reload();

        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        getServer().getPluginManager().registerEvents(new GuiListener(), this);
        getCommand("flipcard").setExecutor(new Flipcard());
        getCommand("fcopen").setExecutor(new Fcopen());
        getCommand("fcopen").setTabCompleter(new FcopenTab());
        getCommand("fcreopen").setExecutor(new Fcreopen());

        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new PlaceholderExtensionSupport(this).register();
        }
        started = true;
        Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §fPlugin enabled!");
    }

    @Override
    public void onDisable() {
        if (!started) return;
        // Closing every inventory first goes through GuiListener.onClose for any open board,
        // before the caches are saved below.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.closeInventory();
        }
        // With MySQL off the caches are written to files here; with it on this step is skipped.
        if (!ConfigManager.getMySQL()) {
            PlayerCacheManager.saveAll();
        }
        DatabaseManager.shutDown();
        LanguageManager.deleteTemFile();
    }

    /**
     * Reads config.yml, the ui configs, the language, the textures, the saved items and the player
     * caches again; the caches are saved first.
     */
    public static void reloadPlugin() {
        instance.reloadConfig();
        ConfigManager.readCardConfig();
        LanguageManager.loadLanguage();
        TextureManager.loadTextures();
        SavedItemManager.loadItems();
        PlayerCacheManager.reload();
    }

    /**
     * Turns '&' codes into section-sign codes, e.g. "&aHi" becomes "§aHi"; other text passes
     * through unchanged.
     */
    public static String parseColor(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Only prints the text to the console; it neither throws nor stops the caller.
     */
    public static void checkError(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }
}
