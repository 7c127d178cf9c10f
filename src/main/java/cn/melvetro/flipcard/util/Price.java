/*
 * Describes what one flip of a card costs, built from a config section for one player. The
 * constructor picks a price type from the keys present; getCostAmount finds the amount for a flip
 * number; checkCondition tests the player against world, permission and placeholder rules; and
 * checkPrice checks or takes payment through PriceHook. Amounts come either from start-apply,
 * where every flip from that number on costs amount, or from the paired apply and cost lists.
 * checkPrice stores the item it builds for vanilla and hook prices in itemStack, and getExplain
 * names that item only once checkPrice has run.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.hooks.ItemsHook;
import cn.melvetro.flipcard.hooks.PriceHook;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.manager.SavedItemManager;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Price {
    private ConfigurationSection section;
    /**
     * One of "hook", "vanilla", "economy", "exp", "free" or "unknown"; it selects the branch in
     * checkPrice.
     */
    private String type;
    /**
     * Result of the latest checkPrice call, kept on the instance between calls.
     */
    private boolean priceBoolean;
    private Player player;
    /**
     * Null until checkPrice builds an item for a vanilla or hook price.
     */
    private ItemStack itemStack;

    public Price(ConfigurationSection section, Player player) {
        this.player = player;
        this.section = section;
        if (section == null)
            type = "unknown";
        else {
            // Tested in this order, so hook keys win over material and material wins over
            // economy-plugin: a section holding both material and economy-plugin becomes
            // "vanilla".
            if (section.contains("hook-plugin") && section.contains("hook-item"))
                type = "hook";
            else if (section.contains("material"))
                type = "vanilla";
            else if (section.contains("economy-plugin"))
                type = "economy";
            else if (section.contains("economy-type") && !section.contains("economy-plugin"))
                type = "exp";
            else type = "free";
        }

    }
    /**
     * With no section, checkPrice returns false and getExplain returns "Error".
     */
    public Price() {
        type = "unknown";
    }

    /**
     * Pairs apply[i] with cost[i] and pads a shorter cost list with its last value: apply [2,3,5]
     * with cost [10] gives {2:10, 3:10, 5:10}. Costs beyond the length of apply are ignored, and
     * null comes back when either list is empty, as it always is in start-apply mode.
     */
    private Map<Integer, Double> getApplyCostMap() {
        List<Integer> apply = getApply();
        List<Double> cost = getCost();

        if (apply.isEmpty() || cost.isEmpty()) return null;
        while(apply.size() > cost.size()) {
            if (cost.size() > 0) {
                Double last = cost.get(cost.size() - 1);
                cost.add(last);
            } else cost.add(0.0);
        }

        Map<Integer, Double> result = new HashMap<>();
        for (int i = 0; i < apply.size(); i++) {
            // When a flip number appears twice in apply, its later cost overwrites the earlier
            // one.
            result.put(apply.get(i), cost.get(i));
        }
        return result;
    }

    public List<Integer> getApply() {
        // In start-apply mode there is no apply list, so getApplyCostMap returns null.
        if (Objects.isNull(section) || section.getInt("start-apply", -1) != -1) return new ArrayList<>();
        List<Integer> result = section.getIntegerList("apply");
        if (result.size() == 0) {
            result = new ArrayList<>();
            // Without an apply list the section's own name is taken as the flip number, so a
            // section named "3" prices the third flip; a name that is not an integer throws
            // NumberFormatException.
            result.add(Integer.valueOf(section.getName()));
        }
        return result;
    }
    public int getStartApply() {
        if (!Objects.isNull(section) && section.getInt("start-apply", -1) != -1)
            return section.getInt("start-apply", 1);
        // With no start-apply set, this is a flip number that no flip reaches; a start-apply of -1
        // counts as unset.
        return Integer.MAX_VALUE;
    }
    private List<Double> getCost() {
        if (Objects.isNull(section) || section.getInt("start-apply", -1) != -1) return new ArrayList<>();
        List<Double> result = section.getDoubleList("cost");
        if (result.size() == 0) {
            result = new ArrayList<>();
            // A single cost taken from amount, or 1 when amount is absent.
            result.add(section.getDouble("amount", 1));
        }
        return result;
    }

    public String getType() {
        return type;
    }

    /**
     * The template is the single placeholder key if set, else placeholders.<times>, else the
     * default language text; display and amount are then filled in. When times has no cost,
     * getCostAmount gives -1 and that is the amount shown.
     */
    public String getExplain(int times) {
        if (section == null) return "Error";
        double costAmount = getCostAmount(times);

        String explainPlaceholder;
        if (section.getString("placeholder") != null)
            explainPlaceholder = FlipCard.parseColor(section.getString("placeholder"));
        else if (section.getString("placeholders." + times) != null)
            explainPlaceholder = FlipCard.parseColor(section.getString("placeholders." + times));
        else
            explainPlaceholder = LanguageManager.getText("price-placeholder-default");

        String result;
        if (itemStack != null) {
            String newPlaceholder;
            if (itemStack.getItemMeta().hasDisplayName())
                newPlaceholder = LanguageManager.varHandle(explainPlaceholder, "display", itemStack.getItemMeta().getDisplayName());
            else
                newPlaceholder = LanguageManager.varHandle(explainPlaceholder, "display", itemStack.getType().name());
            // Item prices show a whole count: a cost of 2.9 shows as "2".
            result = LanguageManager.varHandle(newPlaceholder,  "amount", String.valueOf((int) costAmount));
        } else
            result = LanguageManager.varHandle(LanguageManager.varHandle(explainPlaceholder, "display", section.getString("economy-plugin", "Free")), "amount", String.valueOf(costAmount));
        return result;
    }

    /**
     * A per-flip list under conditions.<times> replaces the shared list. Conditions are checked in
     * order: the first one that fails ends the loop with false, a "none" entry ends it with true,
     * and a line with an unknown prefix is passed over.
     */
    public boolean checkCondition(int times) {
        // A price without a section, as for a card with no price for this flip, has no conditions.
        if (section == null) return true;
        boolean result = true;
        List<String> conditions;
        if (!section.getStringList("conditions." + times).isEmpty()) // 「apply: 5」 自定义条件修改
            conditions = section.getStringList("conditions." + times);
        else if (!section.getStringList("conditions").isEmpty()) // 「apply: 2,3,5」 一致条件
            conditions = section.getStringList("conditions");
        else return true; // apply子项下，没有自定义条件，也没有一致条件 直接跳过
        for (String checkCondition : conditions) {
            if (checkCondition.startsWith("none")) {
                result = true;
                break;
            }
            if (checkCondition.startsWith("world: ")) {
                int count = 0;
                // Passes when the player's world matches any name in the ";;" list: "world:
                // world;;nether" in a world named "end" gives count 2, equal to the list length,
                // so the condition fails.
                for (String world : checkCondition.substring(7).split(";;")) {
                    if (world.equals(player.getWorld().getName()))
                        break;
                    count++;
                }
                if (count == checkCondition.substring(7).split(";;").length) {
                    result = false;
                    break;
                }
            }
            if (checkCondition.startsWith("permission: ")) {
                // Every permission in the ";;" list must be held; the first one missing fails the
                // condition.
                for (String permission : checkCondition.substring(12).split(";;")) {
                    if (!player.hasPermission(permission)) {
                        result = false;
                        break;
                    }
                }
                if (!result) break;
            }
            // When PlaceholderAPI is not enabled, placeholder conditions are skipped and count as
            // passed.
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                if (checkCondition.startsWith("placeholder: ")) {
                    // The format is "placeholder: <text>;;<operator>;;<target>"; with fewer than
                    // three parts, the index 1 or 2 lookup throws ArrayIndexOutOfBoundsException.
                    String placeholder = checkCondition.substring(13).split(";;")[0];
                    String operator = checkCondition.substring(13).split(";;")[1];
                    String targetString = checkCondition.substring(13).split(";;")[2];

                    // "!=", "==", "!*=" and "*=" compare the filled-in text with the target as
                    // strings, with "*=" meaning that the text contains the target.
                    if (operator.equals("!=")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (placeholder.equals(targetString)) {
                            result = false;
                            break;
                        }
                    }
                    if (operator.equals("==")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (!placeholder.equals(targetString)) {
                            result = false;
                            break;
                        }
                    }
                    if (operator.equals("!*=")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (placeholder.contains(targetString)) {
                            result = false;
                            break;
                        }
                    }
                    if (operator.equals("*=")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (!placeholder.contains(targetString)) {
                            result = false;
                            break;
                        }
                    }
                    // Numeric operators read both sides as numbers, and text that is not a number
                    // fails the condition.
                    if (operator.equals(">=")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (!(StringMath.toNumber(placeholder) >= StringMath.toNumber(targetString))) {
                            result = false;
                            break;
                        }
                    }
                    if (operator.equals(">")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (!(StringMath.toNumber(placeholder) > StringMath.toNumber(targetString))) {
                            result = false;
                            break;
                        }
                    }
                    if (operator.equals("<=")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (!(StringMath.toNumber(placeholder) <= StringMath.toNumber(targetString))) {
                            result = false;
                            break;
                        }
                    }
                    if (operator.equals("<")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (!(StringMath.toNumber(placeholder) < StringMath.toNumber(targetString))) {
                            result = false;
                            break;
                        }
                    }
                    // "=" compares the two values as numbers through StringMath.toNumber, while
                    // "==" compares them as text.
                    if (operator.equals("=")) {
                        placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                        if (StringMath.toNumber(placeholder) != StringMath.toNumber(targetString)) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * checkOnly is passed through to PriceHook unchanged. A flip with no cost (-1 from
     * getCostAmount) is refused before any type is looked at, and so is a configured cost of -1.
     */
    public boolean checkPrice(int times, boolean checkOnly) {
        if (section == null) return false;

        double amount = getCostAmount(times);
        if (amount == -1) return false;
        switch(type) {
            case "free":
                priceBoolean = true;
                break;
            case "vanilla":
                // Vanilla price, get money from player's vanilla inventory!
                String name = section.getString("material", "").toUpperCase();
                if (!name.equals("")) {
                    // SKULL makes a player head whose texture comes from skull_meta, set through a
                    // reflective call to setProfile on the meta's class; if that call fails, the
                    // error is printed and the head is kept without the texture.
                    if (name.equals("SKULL")) {
                        itemStack = new ItemStack(Material.getMaterial("PLAYER_HEAD"));
                        SkullMeta headMeta = (SkullMeta) itemStack.getItemMeta();
                        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
                        profile.getProperties().put("textures", new Property("textures", section.getString("skull_meta")));
                        Method skullMetaSetProfileMethod;
                        try {
                            skullMetaSetProfileMethod = headMeta.getClass().getDeclaredMethod("setProfile", GameProfile.class);
                            skullMetaSetProfileMethod.setAccessible(true);
                            skullMetaSetProfileMethod.invoke(headMeta, profile);
                        }
                        catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
                            ex.printStackTrace();
                        }
                        itemStack.setItemMeta(headMeta);
                    } else {
                        if (Material.getMaterial(name) == null) {
                            // A name that is not a Material is looked up as a saved item, using
                            // the key as written rather than the upper-cased name.
                            itemStack = SavedItemManager.getItemByKey(section.getString("material", ""));
                            if (itemStack == null) {
                                Bukkit.getConsoleSender().sendMessage("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cCan not get material: " + name + "!");
                                priceBoolean = false;
                                break;
                            }
                        }
                        else itemStack = new ItemStack(Material.getMaterial(name));
                    }

                    ItemMeta meta = itemStack.getItemMeta();
                    if (meta == null) {
                        Bukkit.getConsoleSender().sendMessage("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cCan not get material: " + name + "!");
                        // getExplain reads the item's meta, so an item without one is not kept.
                        itemStack = null;
                        priceBoolean = false;
                        break;
                    }

                    String displayName = section.getString("display", "");
                    if (!displayName.equals(""))
                        meta.setDisplayName(LanguageManager.varHandle(FlipCard.parseColor(displayName), "times", String.valueOf(times)));

                    List<String> loreList = section.getStringList("lore");
                    if (!loreList.isEmpty()) {
                        for (int i = 0; i < loreList.size(); i++) {
                            loreList.set(i, FlipCard.parseColor(
                                    "&f" +
                                    LanguageManager.varHandle(loreList.get(i), "times", String.valueOf(times))
                            ));
                        }
                        meta.setLore(loreList);
                    }

                    // A cmd of 0 counts as unset, so 0 can never be applied as custom model data.
                    int modelData = section.getInt("cmd", 0);
                    if (modelData != 0)
                        meta.setCustomModelData(modelData);

                    itemStack.setItemMeta(meta);
                }
                // The amount is cut to a whole item count here: 2.9 asks for 2 items.
                priceBoolean = PriceHook.getPrice(player, itemStack, (int) amount, checkOnly);
                break;
            case "economy":
                priceBoolean = PriceHook.getPrice(section.getString("economy-plugin"), section.getString("economy-type", "default"), player, amount, checkOnly);
                break;
            case "exp":
                priceBoolean = PriceHook.getPrice(section.getString("economy-type"), player, (int) amount, checkOnly);
                break;
            case "hook":
                String itemPlugin = section.getString("hook-plugin");
                String itemString = section.getString("hook-item");
                // MMOItems takes "type;;id" and EcoArmor takes "id;;type"; a hook-item that
                // already contains ";;" is used as it is.
                if (itemPlugin.equals("MMOItems") && !itemString.contains(";;"))
                    itemString = section.getString("hook-item-type") + ";;" + itemString;
                else if (itemPlugin.equals("EcoArmor") && !itemString.contains(";;"))
                    itemString = itemString + ";;" + section.getString("hook-item-type");
                // Kept so that getExplain can show this item's name.
                itemStack = ItemsHook.getHookItem(itemPlugin, itemString);
                priceBoolean = PriceHook.getPrice(itemPlugin, itemString, player, (int) amount, checkOnly);
                break;
            case "unknown":
                Bukkit.getConsoleSender().sendMessage("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cThere is something wrong in your UI configs!");
                priceBoolean = false;
                break;
        }
        return priceBoolean;
    }
    /**
     * start-apply takes priority: with start-apply 5 and amount 3, flip 6 costs 3, while flip 4
     * finds no map and stays at -1. Outside start-apply mode a flip missing from apply also gives
     * -1. The section must be non-null; checkPrice and getExplain check for that before calling.
     */
    public double getCostAmount(int times) {
        Map<Integer, Double> applyCostMap = getApplyCostMap();
        double result = -1;
        if (times >= section.getInt("start-apply",-1) && section.getInt("start-apply", -1) != -1)
            result = section.getDouble("amount", 1);
        else if (applyCostMap != null) {
            if (applyCostMap.containsKey(times))
                result = applyCostMap.get(times);
        }
        return result;
    }
}
