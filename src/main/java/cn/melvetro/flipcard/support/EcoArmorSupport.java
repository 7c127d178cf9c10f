package cn.melvetro.flipcard.support;

import com.willfp.ecoarmor.sets.ArmorSet;
import com.willfp.ecoarmor.sets.ArmorSets;
import com.willfp.ecoarmor.sets.ArmorSlot;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

public class EcoArmorSupport {

    /**
     * type is matched against the five slot names ignoring case; any other type leaves i null,
     * which gives a console warning and a null result, as an unknown set id does.
     */
    public static ItemStack getEcoArmor(String eco_armor, String type){
        ArmorSet set = ArmorSets.getByID(eco_armor);
        ItemStack i = null;
        if(set == null){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThere is something wrong in your card configs!");
            return null;
        }
        if(type.toUpperCase().equals("BOOTS")){
            i = set.getItemStack(ArmorSlot.BOOTS);
        }else if(type.toUpperCase().equals("CHESTPLATE")){
            i = set.getItemStack(ArmorSlot.CHESTPLATE);
        }else if(type.toUpperCase().equals("ELYTRA")){
            i = set.getItemStack(ArmorSlot.ELYTRA);
        }else if(type.toUpperCase().equals("HELMET")){
            i = set.getItemStack(ArmorSlot.HELMET);
        }else if(type.toUpperCase().equals("LEGGINGS")){
            i = set.getItemStack(ArmorSlot.LEGGINGS);
        }
        if(i == null){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cThere is something wrong in your card configs!");
            return null;
        }
        return i;
    }

}
