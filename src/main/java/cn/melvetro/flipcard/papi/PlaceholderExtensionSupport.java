/*
 * Registers the flipcard placeholder expansion with PlaceholderAPI. Requests starting
 * times_player_ are answered with an online player's count for the id that follows the prefix,
 * read from the player cache.
 */
package cn.melvetro.flipcard.papi;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.manager.PlayerCacheManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceholderExtensionSupport extends PlaceholderExpansion {

    private final FlipCard plugin;

    public PlaceholderExtensionSupport(FlipCard plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getIdentifier() {
        return "flipcard";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // Offline players get null for every placeholder.
        if (player.getPlayer() == null) return null;
        if (params.contains("times_player_")) {
            // The prefix times_player_ is 13 characters, so times_player_daily looks up the id
            // daily.
            return String.valueOf(PlayerCacheManager.getPlayerCache(player.getPlayer()).getTimes(params.substring(13)));
        } else {
            return null;
        }
    }
}
