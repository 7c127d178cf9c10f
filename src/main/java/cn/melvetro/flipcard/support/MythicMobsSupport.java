/*
 * Fetches a MythicMobs item by name. The item manager is asked twice: the first call only tests
 * for null, which logs a config warning and returns null; the second call supplies the returned
 * stack.
 */
package cn.melvetro.flipcard.support;

import io.lumine.mythic.bukkit.MythicBukkit;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class MythicMobsSupport {
    public static ItemStack getMythicMobsItem(String mythicmobs_item){
        if(MythicBukkit.inst().getItemManager().getItemStack(mythicmobs_item) == null){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThere is something wrong in your card configs!");
            return null;
        }
        return MythicBukkit.inst().getItemManager().getItemStack(mythicmobs_item);
    }
}
