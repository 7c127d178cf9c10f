// Stand-in for the Oraxen API: only what FlipCard calls.
package io.th0rgal.oraxen.items;

import org.bukkit.inventory.ItemStack;

public class ItemBuilder {
    public static final String PLUGIN = "Oraxen";
    private final ItemStack item;

    public ItemBuilder(ItemStack item) {
        this.item = item;
    }

    public ItemStack build() {
        return item.clone();
    }
}
