/*
 * Builds an MMOItems item from a type name and an item id. The type registry is fetched from the
 * MMOItems plugin the first time this class is used. A type name it does not hold makes it reload
 * once before the lookup. A missing item logs a config warning and returns null.
 */
package cn.melvetro.flipcard.support;

import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;
import net.Indyuce.mmoitems.manager.TypeManager;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class MMOItemsSupport {
    public static TypeManager typeManager = MMOItems.plugin.getTypes();

    public static ItemStack getMMOItems(String type, String id){
        if(!typeManager.has(type)) {
            typeManager.reload();
        }
        Type mtype = typeManager.get(type);
        ItemStack itemStack = MMOItems.plugin.getItem(mtype,id);
        if(itemStack == null){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThere is something wrong in your card configs!");
            return null;
        }
        return itemStack;
    }
}
