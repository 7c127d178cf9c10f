/*
 * Connects to a Vault economy provider and moves money through it. VaultLoad must run first: it
 * leaves econ null when the Vault plugin is absent or no Economy service is registered.
 * isVaultLoaded reports exactly that, and the money methods all call econ directly.
 */
package cn.melvetro.flipcard.support;

import cn.melvetro.flipcard.FlipCard;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultSupport {
    private static RegisteredServiceProvider<Economy> rsp;

    private static Economy econ = null;

    public static void VaultLoad(){
        if(FlipCard.instance.getServer().getPluginManager().getPlugin("Vault") == null) {
            return;
        }
        // Vault itself does not hold balances; the provider registered under Economy by the
        // services manager does the work.
        rsp = FlipCard.instance.getServer().getServicesManager().getRegistration(Economy.class);
        if(rsp == null) {
            return;
        }
        econ = rsp.getProvider();
    }

    public static Economy getEcon(){
        return econ;
    }

    public static boolean isVaultLoaded(){
        return econ != null;
    }

    /**
     * Amounts go to the provider unrounded, unlike the point plugins, which take whole points.
     */
    public static boolean haveEnoughMoney(Player player, double money){
        return econ.has(player,money);
    }

    public static void takeMoney(Player player, double money){
        econ.withdrawPlayer(player,money);
    }

    public static void giveMoney(Player player, double money){
        econ.depositPlayer(player,money);
    }

}
