/*
 * Reads and changes a player's GamePoints balance. takePoints and givePoints cast the amount to
 * int, which truncates toward zero: 2.9 moves 2 points. haveEnoughPoints compares the balance with
 * the uncast double. isGamePointsLoaded reports whether the GamePoints plugin is enabled.
 */
package cn.melvetro.flipcard.support;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import su.nightexpress.gamepoints.api.GamePointsAPI;

public class GamePointsSupport {
    public static boolean isGamePointsLoaded(){
        return Bukkit.getPluginManager().isPluginEnabled("GamePoints");
    }


    public static boolean haveEnoughPoints(Player player, double points){
        return GamePointsAPI.getUserData(player).getBalance() >= points;
    }

    public static void takePoints(Player player, double points){
        GamePointsAPI.getUserData(player).takePoints((int) points);
    }

    public static void givePoints(Player player, double points){
        GamePointsAPI.getUserData(player).addPoints((int) points);
    }
}
