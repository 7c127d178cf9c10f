/*
 * Reads and changes a player's PlayerPoints balance by UUID. isPlayerPointsLoaded both checks that
 * the plugin is enabled and caches its instance. It has to have returned true before the three
 * point methods run, because they read that cached field. Amounts are cast to int for take and
 * give.
 */
package cn.melvetro.flipcard.support;

import cn.melvetro.flipcard.FlipCard;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.entity.Player;

public class PlayerPointsSupport {

    private static PlayerPoints playerPoints;

    public static boolean isPlayerPointsLoaded(){
        if(!FlipCard.instance.getServer().getPluginManager().isPluginEnabled("PlayerPoints")){
            return false;
        }
        // Re-read on every check, so the cached instance tracks the one the plugin currently
        // exposes.
        playerPoints = PlayerPoints.getInstance();
        return playerPoints != null;
    }

    public static PlayerPoints getPlayerPoints(){
        return playerPoints;
    }

    public static boolean haveEnoughPoints(Player player, double points){
        return playerPoints.getAPI().look(player.getUniqueId()) >= points;
    }

    /**
     * The (int) cast truncates toward zero: 4.7 takes 4 points, while haveEnoughPoints compared
     * against 4.7.
     */
    public static void takePoints(Player player, double points){
        playerPoints.getAPI().take(player.getUniqueId(), (int) points);
    }

    public static void givePoints(Player player, double points){
        playerPoints.getAPI().give(player.getUniqueId(), (int) points);
    }

}
