// Stand-in for the Bukkit API: an item stack; it serialises for saved items as a map marked with "==".
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
        this.meta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Guessed from the name: shovels, hoes, potions and ender pearls give 64 here, though the game
     * stacks them to 1, 1, 1 and 16.
     */
    public int getMaxStackSize() {
        return type.name().matches(".*(SWORD|PICKAXE|AXE|BOW|HELMET|CHESTPLATE|LEGGINGS|BOOTS|ELYTRA|TOTEM_OF_UNDYING)") ? 1 : 64;
    }

    /** A copy, null for air, as on a server. */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? new ItemMeta() : meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta.equals(other.meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack item = (ItemStack) super.clone();
            item.meta = meta.clone();
            return item;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        Map<String, Object> metaMap = meta.serialize();
        if (!metaMap.isEmpty()) map.put("meta", metaMap);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.getOrDefault("amount", 1));
        if (map.get("meta") instanceof Map) item.meta.deserialize((Map<String, Object>) map.get("meta"));
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack item && amount == item.amount && isSimilar(item);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }
}
