// Stand-in for the EcoItems API: only what FlipCard calls.
package com.willfp.ecoitems.items;

import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public class EcoItem {
    static final String PLUGIN = "EcoItems";
    private final String id;

    EcoItem(String id) {
        this.id = id;
    }

    public ItemStack getItemStack() {
        return StandIns.hookItem(PLUGIN, id);
    }

    public String getID() {
        return id;
    }
}
