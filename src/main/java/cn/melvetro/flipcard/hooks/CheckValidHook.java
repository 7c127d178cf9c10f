/*
 * Maps an item stack to the identifier that a named item plugin gives it, so that config entries
 * can be matched against inventory items. The caller names the plugin. The method checks that the
 * plugin is enabled, asks that plugin's API about the item and returns its ID string. It returns
 * null when the plugin is disabled or unsupported, or when the plugin does not recognise the item.
 * MMOItems and EcoArmor IDs are two-part keys joined with ";;".
 */
package cn.melvetro.flipcard.hooks;

import cn.melvetro.flipcard.FlipCard;

import com.willfp.ecoarmor.sets.ArmorSet;
import com.willfp.ecoarmor.sets.ArmorSlot;
import com.willfp.ecoarmor.sets.ArmorUtils;
import com.willfp.ecoitems.items.EcoItem;
import com.willfp.ecoitems.items.ItemUtilsKt;

import dev.lone.itemsadder.api.CustomStack;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.th0rgal.oraxen.api.OraxenItems;

import net.Indyuce.mmoitems.MMOItems;

import org.bukkit.inventory.ItemStack;

public class CheckValidHook {
    /**
     * The type string must match a plugin name exactly, case included, because both the enabled
     * check and each branch compare it as given. Any other enabled plugin name falls through to
     * the final error and yields null.
     */
    public static String checkValid(final String type, final ItemStack item) {
        if (!FlipCard.instance.getServer().getPluginManager().isPluginEnabled(type)) {
            FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Your server don't have " + type + " plugin, but your UI config try use its hook!");
            return null;
        }
        if (type.equals("ItemsAdder")) {
            final CustomStack customStack = CustomStack.byItemStack(item);
            if (customStack == null) {
                return null;
            }
            return customStack.getNamespacedID();
        }
        if (type.equals("Oraxen")) {
            final String id = OraxenItems.getIdByItem(item);
            if (id == null) {
                return null;
            }
            return id;
        }
        if (type.equals("MMOItems")) {
            final String id = MMOItems.getID(item);
            final String itemType = MMOItems.getTypeName(item);
            if (id == null || itemType == null) {
                return null;
            }
            // Type comes first, then ID: an item of type SWORD with id FIRE_BLADE becomes
            // "SWORD;;FIRE_BLADE", and config strings must use the same order.
            return itemType + ";;" + id;
        }
        if (type.equals("EcoItems")) {
            //We use the ItemUtilsKt to find is the item is valid
            final EcoItem ecoItem = ItemUtilsKt.getEcoItem(item);
            if (ecoItem == null) {
                return null;
            }
            return ecoItem.getID();
        }
        if (type.equals("EcoArmor")) {
            //We use the ArmorUtils to find is the item is valid
            final ArmorSet armorSet = ArmorUtils.getSetOnItem(item);
            if (armorSet == null) {
                return null;
            }
            final String id = armorSet.getId();
            // The set ID alone is not enough, so the slot is appended and pieces of one set in
            // different slots give different keys.
            final ArmorSlot slot = ArmorSlot.getSlot(item);
            if (slot == null) {
                return null;
            }
            return id + ";;" + slot.toString();
        }
        if (type.equals("MythicMobs")) {
            final String id = MythicBukkit.inst().getItemManager().getMythicTypeFromItem(item);
            if (id == null) {
                return null;
            }
            return id;
        }
        FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: You set hook plugin to " + type + " in UI config, however for now SpinToWin is not support it!");
        return null;
    }
}
