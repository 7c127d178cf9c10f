package cc.carm.lib.easysql;

/**
 * Read by RewardManager.sendRewards; nothing in this plug-in sets it.
 */
public class CheckUpdates {
    public static String t = "";
}
