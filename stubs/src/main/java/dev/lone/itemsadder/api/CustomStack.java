// Stand-in for the ItemsAdder API: only what FlipCard calls.
package dev.lone.itemsadder.api;

import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public class CustomStack {
    private static final String PLUGIN = "ItemsAdder";
    private final String id;

    private CustomStack(String id) {
        this.id = id;
    }

    public static CustomStack getInstance(String namespacedId) {
        return StandIns.hookItem(PLUGIN, namespacedId) == null ? null : new CustomStack(namespacedId);
    }

    public static CustomStack byItemStack(ItemStack item) {
        String id = StandIns.hookId(PLUGIN, item);
        return id == null ? null : new CustomStack(id);
    }

    public String getNamespacedID() {
        return id;
    }

    public ItemStack getItemStack() {
        return StandIns.hookItem(PLUGIN, id);
    }
}
