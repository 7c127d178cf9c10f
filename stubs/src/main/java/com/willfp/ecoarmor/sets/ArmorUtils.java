// Stand-in for the EcoArmor API: only what FlipCard calls.
package com.willfp.ecoarmor.sets;

import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public final class ArmorUtils {
    private ArmorUtils() {
    }

    public static ArmorSet getSetOnItem(ItemStack item) {
        String hookId = StandIns.hookId(ArmorSet.PLUGIN, item);
        int at = hookId == null ? -1 : hookId.indexOf(";;");
        return at < 0 ? null : new ArmorSet(hookId.substring(0, at));
    }
}
