/*
 * Wraps PlaceholderAPI so callers can expand placeholders for a player when that plugin is
 * enabled, and get the text back unchanged when it is not.
 */
package cn.melvetro.flipcard.papi;

import cn.melvetro.flipcard.FlipCard;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class PlaceholderAPISupport {

    public static boolean isPlaceholderAPILoaded() {
        return FlipCard.instance.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI");
    }

    public static String setPlaceholders(Player p, String s) {
        if (isPlaceholderAPILoaded()) {
            return PlaceholderAPI.setPlaceholders(p, s);
        }
        return s;
    }
}
