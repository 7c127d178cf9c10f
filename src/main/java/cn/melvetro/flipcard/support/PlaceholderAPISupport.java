/*
 * Fills PlaceholderAPI placeholders in a string for a player. The plugin is checked on every call,
 * and the string comes back unchanged when PlaceholderAPI is not enabled.
 */
package cn.melvetro.flipcard.support;

import cn.melvetro.flipcard.FlipCard;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class PlaceholderAPISupport {

    public static boolean isPlaceholderAPILoaded(){
        if(!FlipCard.instance.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return false;
        }
        return true;
    }

    public static String setPlaceholders(Player player, String string){
        if(isPlaceholderAPILoaded()){
            return PlaceholderAPI.setPlaceholders(player,string);
        }
        return string;
    }

}
