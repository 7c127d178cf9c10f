// Stand-in for the EcoItems API: only what FlipCard calls.
package com.willfp.ecoitems.items;

import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public final class ItemUtilsKt {
    private ItemUtilsKt() {
    }

    public static EcoItem getEcoItem(ItemStack item) {
        String id = StandIns.hookId(EcoItem.PLUGIN, item);
        return id == null ? null : new EcoItem(id);
    }
}
