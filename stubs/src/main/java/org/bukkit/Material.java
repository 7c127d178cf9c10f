// Stand-in for the Bukkit API: a part of the vanilla materials.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, OAK_LOG, OAK_PLANKS, STICK, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD,
    NETHERITE_INGOT, REDSTONE, LAPIS_LAZULI, BREAD, APPLE, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, COOKED_BEEF,
    ARROW, BOW, PAPER, BOOK, ENCHANTED_BOOK, EXPERIENCE_BOTTLE, ENDER_PEARL, NETHER_STAR, CHEST, BARRIER,
    WHITE_DYE, PLAYER_HEAD, NAME_TAG, TOTEM_OF_UNDYING, BLAZE_ROD,
    WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    IRON_PICKAXE, DIAMOND_PICKAXE, DIAMOND_AXE,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, ELYTRA;

    public boolean isAir() {
        // Only AIR counts here, while Bukkit also treats CAVE_AIR and VOID_AIR as air.
        return this == AIR;
    }

    /** Null for a name that is no material. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
