/*
 * Reads and writes plugin settings: GUI configs come from every .yml file in the ui folder of the
 * data folder, and item definitions for cards, edges and animation frames plus scalar settings
 * with defaults come from the main config. Item builders turn a material name and a custom model
 * data number into an ItemStack, and the create methods write such entries back and save the main
 * config at once. readCardConfig must run before getConfigById and getIds, which read the map it
 * fills.
 */
package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConfigManager {

    /**
     * Null until readCardConfig runs, which replaces it with a fresh map on each call, so a reload
     * drops configs whose files were removed.
     */
    public static Map<String, Configuration> cardsConfig;


    public static void readCardConfig(){
        File folder = new File(FlipCard.instance.getDataFolder()+ "/ui");
        if(!folder.exists()){
            folder.mkdir();
        }
        File[] files =  folder.listFiles();
        cardsConfig = new HashMap<>();

        for (File file : files) {
            if (file.getName().endsWith(".yml")) {
                // Drops the four characters of .yml, so shop.yml is stored under shop; the suffix
                // check is case-sensitive, so .YML and .yaml files are skipped.
                cardsConfig.put(file.getName().substring(0, file.getName().length() - 4), YamlConfiguration.loadConfiguration(file));
            }
        }

    }

    public static Configuration getConfigById(String id){
       if(cardsConfig.containsKey(id)){
           return cardsConfig.get(id);
       } else return null;
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the map; the
     * order follows the HashMap and is not sorted.
     */
    public static List<String> getIds(){
       if(cardsConfig.isEmpty()){
           return new ArrayList<>();
       }
       return new ArrayList<>(cardsConfig.keySet());
    }

    /**
     * Looks up a top-level section of the main config by name; the material is upper-cased before
     * Material.getMaterial, so white_dye also matches, and cmd reads as 0 when missing.
     */
    public static ItemStack getCard(String name){
        ConfigurationSection section = FlipCard.instance.getConfig().getConfigurationSection(name);
        if(section == null) return null;
        String type = section.getString("material");
        int cmd = section.getInt("cmd");
        ItemStack itemStack = new ItemStack(Material.getMaterial(type.toUpperCase()));
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setCustomModelData(cmd);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Falls back to WHITE_DYE and cmd 0 when the animations section has no child keys, because the
     * loop then never assigns.
     */
    public static ItemStack getAnimation(String name){
        ConfigurationSection section = FlipCard.instance.getConfig().getConfigurationSection("animations." + name);
        String type = "WHITE_DYE";
        int cmd = 0;
        // only the first frame of the animation is used
        for(String key: section.getKeys(false)) {
            type = section.getConfigurationSection(key).getString("material", "WHITE_DYE");
            cmd = section.getConfigurationSection(key).getInt("cmd", 0);
            break;
        }
        ItemStack itemStack = new ItemStack(Material.getMaterial(type.toUpperCase()));
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setCustomModelData(cmd);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * An empty string when gui is not set.
     */
    public static String getGui(){
        return FlipCard.instance.getConfig().getString("gui", "");
    }

    public static int getDisplayTime(){
        return FlipCard.instance.getConfig().getInt("display_time", 10);
    }


    /**
     * Returns null when edge.<name> or its material is missing; the item gets a single-space name
     * and no lore so its tooltip shows no text.
     */
    public static ItemStack getEdge(String name){
        ConfigurationSection section = FlipCard.instance.getConfig().getConfigurationSection("edge." + name);
        if(section == null){
            return null;
        }
        if(section.getString("material") == null){
            return null;
        }
        ItemStack itemStack = new ItemStack(Material.getMaterial(section.getString("material").toUpperCase()));
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setCustomModelData(section.getInt("cmd", 0));
        itemMeta.setDisplayName(" ");
        itemMeta.setLore(null);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Uses cmdList as: first entry for cmd, first six for frame, last for reward; e.g. [10, 11,
     * 12, 13, 14, 15, 16] gives cmd 10, frame 10 to 15 and reward 16. The list needs at least six
     * entries or subList throws, and createSection replaces any section already at that path.
     */
    public static void createCard(String section, List<Integer> cmdList){
        Map<String, Object> map = new HashMap<>();
        map.put("material", "WHITE_DYE");
        map.put("cmd", cmdList.get(0));
        map.put("frame", cmdList.subList(0, 6));
        map.put("reward", cmdList.get(cmdList.size() - 1));
        FlipCard.instance.getConfig().createSection(section, map);
        FlipCard.instance.saveConfig();
    }

    public static void createEdge(String name, int cmd){
        // The parent edge section is created on demand so the named child can be added below it.
        if(FlipCard.instance.getConfig().getConfigurationSection("edge") == null) {
            FlipCard.instance.getConfig().createSection("edge");
            FlipCard.instance.saveConfig();
        }

        ConfigurationSection section = FlipCard.instance.getConfig().getConfigurationSection("edge");
        Map<String, Object> map = new HashMap<>();
        map.put("material", "WHITE_DYE");
        map.put("cmd", cmd);
        section.createSection(name, map);
        FlipCard.instance.saveConfig();
    }

    /**
     * Only updates an existing animations.<animation>.<name> section; when it is missing nothing
     * is written or saved.
     */
    public static void createAnimate(String animation, String name, int cmd){
        ConfigurationSection section = FlipCard.instance.getConfig().getConfigurationSection("animations." + animation + "." + name);
        if(section == null) return;
        section.set("material", "WHITE_DYE");
        section.set("cmd", cmd);
        FlipCard.instance.saveConfig();
    }

    /**
     * The card and edge scale getters default to 1.0, while the translations default to -80 for
     * cards and -70 for edges.
     */
    public static double getCardXScale(){
        return FlipCard.instance.getConfig().getDouble("card_x_scale", 1.0);
    }

    public static double getCardYScale(){
        return FlipCard.instance.getConfig().getDouble("card_y_scale", 1.0);
    }

    public static double getEdgeXScale(){
        return FlipCard.instance.getConfig().getDouble("edge_x_scale", 1.0);
    }

    public static double getEdgeYScale(){
        return FlipCard.instance.getConfig().getDouble("edge_y_scale", 1.0);
    }

    public static double getCardTranslation(){
        return FlipCard.instance.getConfig().getDouble("card_translation", -80);
    }

    public static double getEdgeTranslation(){
        return FlipCard.instance.getConfig().getDouble("edge_translation", -70);
    }

    /**
     * Counts any section under that name, even an empty one.
     */
    public static boolean checkCard(String name){
        if(FlipCard.instance.getConfig().getConfigurationSection(name) == null){
            return false;
        } else return true;
    }

    public static boolean checkEdge(String name){
        ConfigurationSection section = FlipCard.instance.getConfig().getConfigurationSection("edge");
        if(section == null || section.getConfigurationSection(name) == null){
            return false;
        } else return true;
    }

    /**
     * Unlike checkCard and checkEdge, a frame counts only when it has a cmd value; getString
     * returns a number as text, so a numeric cmd passes.
     */
    public static boolean checkAnimate(String animation, String name){
        ConfigurationSection section = FlipCard.instance.getConfig().getConfigurationSection("animations." + animation);
        if(section == null || section.getConfigurationSection(name) == null || section.getConfigurationSection(name).getString("cmd") == null){
            return false;
        } else return true;
    }

    public static String getLanguage(){
        return FlipCard.instance.getConfig().getString("language", "english");
    }

    /**
     * Feature flags with their defaults: condition check off, math on, UUID keys on, resource pack
     * copy off, MySQL off and left-times on.
     */
    public static boolean getCondition(){
        return FlipCard.instance.getConfig().getBoolean("check-condition", false);
    }

    public static boolean getMath(){
        return FlipCard.instance.getConfig().getBoolean("math.enabled", true);
    }

    public static boolean getUseUUID(){
        return FlipCard.instance.getConfig().getBoolean("use-uuid-save-data", true);
    }

    public static boolean getAutoCopyResourcePack(){
        return FlipCard.instance.getConfig().getBoolean("auto-copy-resourcepack.enabled", false);
    }

    public static String getAutoCopyPlugin(){
        return FlipCard.instance.getConfig().getString("auto-copy-resourcepack.plugin", null);
    }

    public static String getAutoCopyPath(){
        return FlipCard.instance.getConfig().getString("auto-copy-resourcepack.path", "");
    }

    public static boolean getMySQL(){
        return FlipCard.instance.getConfig().getBoolean("mysql.enabled", false);
    }

    public static boolean getLeftTimes(){return FlipCard.instance.getConfig().getBoolean("use-left-times-feature", true);}

    /**
     * Null when the main config has no animations section.
     */
    public static ConfigurationSection getAnimations(){
        return FlipCard.instance.getConfig().getConfigurationSection("animations");
    }


}
