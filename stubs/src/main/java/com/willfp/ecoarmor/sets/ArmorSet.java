// Stand-in for the EcoArmor API: only what FlipCard calls.
package com.willfp.ecoarmor.sets;

import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public class ArmorSet {
    static final String PLUGIN = "EcoArmor";
    private final String id;

    ArmorSet(String id) {
        this.id = id;
    }

    public ItemStack getItemStack(ArmorSlot slot) {
        return slot == null ? null : StandIns.hookItem(PLUGIN, id + ";;" + slot.name());
    }

    public String getId() {
        return id;
    }
}
