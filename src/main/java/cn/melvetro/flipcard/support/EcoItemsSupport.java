/*
 * Looks up an EcoItems item by id. An unknown id logs a config warning to the console and yields
 * null.
 */
package cn.melvetro.flipcard.support;

import com.willfp.ecoitems.items.EcoItem;
import com.willfp.ecoitems.items.EcoItems;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class EcoItemsSupport {
    public static ItemStack getEcoItems(String eco_item){
        EcoItem item = EcoItems.getByID(eco_item);
        if(item == null){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThere is something wrong in your card configs!");
            return null;
        }
        return item.getItemStack();
    }
}
