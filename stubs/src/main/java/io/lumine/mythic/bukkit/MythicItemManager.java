// Stand-in for the MythicMobs API: only what FlipCard calls.
package io.lumine.mythic.bukkit;

import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public class MythicItemManager {
    private static final String PLUGIN = "MythicMobs";

    public ItemStack getItemStack(String id) {
        return StandIns.hookItem(PLUGIN, id);
    }

    public String getMythicTypeFromItem(ItemStack item) {
        return StandIns.hookId(PLUGIN, item);
    }
}
