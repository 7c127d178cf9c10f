// Stand-in for the Bukkit API: potion effect types by name.
package org.bukkit.potion;

import java.util.List;

public class PotionEffectType {
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
    private static final List<String> NAMES = List.of("SPEED", "SLOW", "FAST_DIGGING", "INCREASE_DAMAGE", "HEAL", "JUMP",
            "REGENERATION", "DAMAGE_RESISTANCE", "FIRE_RESISTANCE", "WATER_BREATHING", "INVISIBILITY", "BLINDNESS",
            "NIGHT_VISION", "HUNGER", "WEAKNESS", "POISON", "GLOWING", "LEVITATION", "LUCK", "SLOW_FALLING");
    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    /** Null for an unknown name. */
    public static PotionEffectType getByName(String name) {
        return NAMES.contains(name) ? new PotionEffectType(name) : null;
    }

    public String getName() {
        return name;
    }
}
