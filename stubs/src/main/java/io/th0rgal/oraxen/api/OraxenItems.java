// Stand-in for the Oraxen API: only what FlipCard calls.
package io.th0rgal.oraxen.api;

import io.th0rgal.oraxen.items.ItemBuilder;
import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public final class OraxenItems {
    private OraxenItems() {
    }

    public static ItemBuilder getItemById(String id) {
        ItemStack item = StandIns.hookItem(ItemBuilder.PLUGIN, id);
        return item == null ? null : new ItemBuilder(item);
    }

    public static String getIdByItem(ItemStack item) {
        return StandIns.hookId(ItemBuilder.PLUGIN, item);
    }
}
