/*
 * Wraps one configuration section and reads display and timing options from fixed keys, each with
 * a default when the key is absent; the title is passed through PlaceholderAPISupport for the
 * given player.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.papi.PlaceholderAPISupport;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Option {
    private ConfigurationSection section;

    public Option(ConfigurationSection section) {
        this.section = section;
    }

    public List<Integer> getSlotList() {
        return section.getIntegerList("slots");
    }
    public int getTime() {
        // 120 when the key is absent.
        return section.getInt("time", 120);
    }
    public int getTotalMax() {
        // -1 when the key is absent.
        return section.getInt("total_max", -1);
    }
    public boolean isTimer() {
        return section.getBoolean("timer", false);
    }
    public String getTitle(Player player) {
        return PlaceholderAPISupport.setPlaceholders(player, section.getString("title", ""));
    }
    public boolean isDisplay() {
        return section.getBoolean("display", false);
    }
    public boolean isAutoClose() {
        return section.getBoolean("auto_close", false);
    }
    public boolean isCloseAnimation() {
        // Reads the key close_animal, so the configuration must use that spelling.
        return section.getBoolean("close_animal", false);
    }
    public boolean isAutoClaimFreeRewards() {
        return section.getBoolean("auto_claim_free_rewards", false);
    }
}
