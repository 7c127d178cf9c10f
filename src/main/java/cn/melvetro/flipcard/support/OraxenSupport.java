/*
 * Builds an Oraxen item by id, checking on every call that the Oraxen plugin is enabled. Both a
 * disabled Oraxen and an unknown id end with the same config warning on the console and a null
 * result.
 */
package cn.melvetro.flipcard.support;

import cn.melvetro.flipcard.FlipCard;

import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.items.ItemBuilder;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class OraxenSupport {
    public static boolean isOraxenLoaded(){
        if(!FlipCard.instance.getServer().getPluginManager().isPluginEnabled("Oraxen")){
            return false;
        }
        return true;
    }

    public static ItemStack getOraxenItem(String Oraxen_item){
        if(isOraxenLoaded()){
            ItemBuilder itemBuilder = OraxenItems.getItemById(Oraxen_item);
            if(Objects.nonNull(itemBuilder)){
                return itemBuilder.build();
            }
        }
        Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThere is something wrong in your card configs!");
        return null;
    }
}
