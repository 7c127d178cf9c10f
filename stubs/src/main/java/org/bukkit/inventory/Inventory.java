// Stand-in for the Bukkit API: a chest-like inventory with a title.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    protected final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /**
     * Keeps the very stack passed, so later changes to it show in the slot, where a server stores
     * a copy.
     */
    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    protected int storageSize() {
        return items.length;
    }

    /** Fills similar stacks first, then empty slots; what does not fit is left in the argument, whose amount is
     *  set to it, and comes back keyed by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int amount = add[i].getAmount();
            int max = add[i].getMaxStackSize();
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(add[i]) && items[slot].getAmount() < max) {
                    int put = Math.min(amount, max - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + put);
                    amount -= put;
                }
            }
            for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                if (items[slot] == null) {
                    ItemStack stack = add[i].clone();
                    stack.setAmount(Math.min(amount, max));
                    items[slot] = stack;
                    amount -= stack.getAmount();
                }
            }
            if (amount > 0) {
                add[i].setAmount(amount);
                left.put(i, add[i]);
            }
        }
        return left;
    }
}
