/*
 * Builds an ItemsAdder item by its namespaced id. An id that CustomStack.getInstance does not know
 * logs a config warning to the console and returns null.
 */
package cn.melvetro.flipcard.support;

import dev.lone.itemsadder.api.CustomStack;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class ItemsAdderSupport {
    public static ItemStack getItemsAdderItem(String ia_item){
        CustomStack itemStack = CustomStack.getInstance(ia_item);
        if(itemStack == null){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThere is something wrong in your card configs!");
            return null;
        }
        return itemStack.getItemStack();
    }
}
