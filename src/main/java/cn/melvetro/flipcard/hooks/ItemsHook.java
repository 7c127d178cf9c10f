/*
 * Maps the hook plug-in name from a board config to that plug-in's item lookup, splitting the
 * compound ids two of them use.
 */
package cn.melvetro.flipcard.hooks;

import cn.melvetro.flipcard.support.EcoArmorSupport;
import cn.melvetro.flipcard.support.EcoItemsSupport;
import cn.melvetro.flipcard.support.ItemsAdderSupport;
import cn.melvetro.flipcard.support.MMOItemsSupport;
import cn.melvetro.flipcard.support.MythicMobsSupport;
import cn.melvetro.flipcard.support.OraxenSupport;

import org.bukkit.inventory.ItemStack;

public class ItemsHook {
    /**
     * Returns the item of a hook plugin by the same ids CheckValidHook gives: MMOItems takes
     * "TYPE;;ID" and EcoArmor "SET;;SLOT". Any other plugin gives null.
     */
    public static ItemStack getHookItem(String plugin, String item) {
        // Switching on a null plugin name throws NullPointerException rather than reaching
        // default.
        switch (plugin) {
            case "ItemsAdder":
                return ItemsAdderSupport.getItemsAdderItem(item);
            case "Oraxen":
                return OraxenSupport.getOraxenItem(item);
            case "MMOItems":
                // Example: "SWORD;;CUTLASS" gives type SWORD and id CUTLASS; an id without ";;"
                // has no index 1 and throws ArrayIndexOutOfBoundsException.
                return MMOItemsSupport.getMMOItems(item.split(";;")[0], item.split(";;")[1]);
            case "EcoItems":
                return EcoItemsSupport.getEcoItems(item);
            case "EcoArmor":
                return EcoArmorSupport.getEcoArmor(item.split(";;")[0], item.split(";;")[1]);
            case "MythicMobs":
                return MythicMobsSupport.getMythicMobsItem(item);
            default:
                return null;
        }
    }
}
