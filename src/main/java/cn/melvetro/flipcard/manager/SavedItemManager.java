package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.util.SavedItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Saved items, one file a key: item/(key).yml holds the ItemStack under "item".
 */
public class SavedItemManager {

    private static List<SavedItem> savedItems = new ArrayList<>();

    public static void loadItems() {
        savedItems = new ArrayList<>();
        File folder = new File(FlipCard.instance.getDataFolder(), "item");
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (!file.getName().endsWith(".yml")) continue;
            ItemStack itemStack = YamlConfiguration.loadConfiguration(file).getItemStack("item");
            if (itemStack != null) {
                savedItems.add(new SavedItem(file.getName().substring(0, file.getName().length() - 4), itemStack));
            }
        }
    }

    public static void saveMainHandItem(Player player, String key) {
        ItemStack itemStack = player.getInventory().getItemInMainHand().clone();
        // Saved at amount 1: a price compares each held stack at amount 1 with it, a reward sets its own amount.
        itemStack.setAmount(1);
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("item", itemStack);
        try {
            yaml.save(new File(FlipCard.instance.getDataFolder(), "item/" + key + ".yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        savedItems.removeIf(savedItem -> savedItem.getKey().equals(key));
        savedItems.add(new SavedItem(key, itemStack));
    }

    /**
     * A copy of the saved item, or null for an unknown key.
     */
    public static ItemStack getItemByKey(String key) {
        for (SavedItem savedItem : savedItems) {
            if (savedItem.getKey().equals(key)) return savedItem.getItemStack().clone();
        }
        return null;
    }
}
