// Stand-in for the EcoArmor API: only what FlipCard calls.
package com.willfp.ecoarmor.sets;

import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public enum ArmorSlot {
    BOOTS, CHESTPLATE, ELYTRA, HELMET, LEGGINGS;

    public static ArmorSlot getSlot(ItemStack item) {
        String hookId = StandIns.hookId(ArmorSet.PLUGIN, item);
        int at = hookId == null ? -1 : hookId.indexOf(";;");
        if (at < 0) {
            return null;
        }
        String name = hookId.substring(at + 2);
        for (ArmorSlot slot : values()) {
            if (slot.name().equals(name)) {
                return slot;
            }
        }
        return null;
    }
}
