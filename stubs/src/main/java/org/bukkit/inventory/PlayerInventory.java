// Stand-in for the Bukkit API: 36 storage slots (slot 0 is the main hand) and the off hand.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory extends Inventory {
    private ItemStack offHand;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(items, 36);
    }

    public void setStorageContents(ItemStack[] contents) {
        setContents(contents);
    }

    public ItemStack getItemInMainHand() {
        return items[0] == null ? new ItemStack(org.bukkit.Material.AIR) : items[0];
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }
}
