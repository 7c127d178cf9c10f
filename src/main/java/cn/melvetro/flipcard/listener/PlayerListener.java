/*
 * Keeps the per-player cache in step with presence on the server: a join creates the entry, and a
 * quit first saves it when MySQL is disabled in config, then removes it.
 */
package cn.melvetro.flipcard.listener;

import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.PlayerCacheManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        PlayerCacheManager.addPlayerCache(e.getPlayer());
    }

    @EventHandler
    public void onExit(PlayerQuitEvent e){
        if(!ConfigManager.getMySQL()){
            PlayerCacheManager.savePlayerCache(e.getPlayer());
        }
        PlayerCacheManager.removePlayerCache(e.getPlayer());
    }
}
