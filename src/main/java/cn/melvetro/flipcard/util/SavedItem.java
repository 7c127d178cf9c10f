/*
 * Pairs a lookup key with an item stack; both are set in the constructor and only read back
 * through getters.
 */
package cn.melvetro.flipcard.util;

import org.bukkit.inventory.ItemStack;

public class SavedItem {
    private String key;
    private ItemStack itemStack;
    public SavedItem(String key, ItemStack itemStack) {
        this.key = key;
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public String getKey() {
        return key;
    }
}
