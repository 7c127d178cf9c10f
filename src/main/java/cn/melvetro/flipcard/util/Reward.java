/*
 * Turns one reward entry of the configuration into a ready reward for one player. The constructor
 * reads the flags, rolls the command repeat count and the stack amount, and picks the item source.
 * It then calls buildItemStack, which needs type and times to be set already. getRate works out
 * the draw weight and uses checkRateCondition for conditional rates. addUseTime and isLimited
 * count uses of this object against the configured limit, while the command, action and
 * announcement getters read the section again on each call.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.hooks.ItemsHook;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.manager.SavedItemManager;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Reward {

    /**
     * Reward entry that every getter and the item builder read their keys from, so values such as
     * rates are evaluated again on each call.
     */
    private ConfigurationSection section;
    /**
     * Item source chosen in the constructor, one of "hook", "vanilla" or "unknown"; buildItemStack
     * branches on it.
     */
    private String type;
    /**
     * Rolled stack size, or -1 when no item source was found, in which case buildItemStack leaves
     * the stack size as created.
     */
    private int amount = -1;
    /**
     * Count of addUseTime calls on this object, compared with "limit" in isLimited.
     */
    private int useTime = 0;
    /**
     * Rolled repeat count for commands; stays 1 when there are no commands, and is written into
     * the display name and lore.
     */
    private int times = 1;
    private boolean hasCommand = false;
    /**
     * Turned off by "give-item: false" and also by buildItemStack when the item has no meta.
     */
    private boolean giveItem = true;
    private Player player;
    private ItemStack itemStack;

    public Reward(ConfigurationSection section, Player player) {
        this.player = player;
        this.section = section;
        if (section.contains("give-item")) {
            giveItem = section.getBoolean("give-item");
        }
        // times is rolled only when commands exist, and it must be set before buildItemStack below
        // writes it into the name and lore.
        if (section.contains("commands")) {
            times = initTimes();
            hasCommand = true;
        }
        // A hook item needs both keys; without them a "material" key makes it vanilla. Anything
        // else still gets a stone item from buildItemStack, with amount left at -1.
        if (section.contains("hook-plugin") && section.contains("hook-item")) {
            amount = initAmount();
            type = "hook";
        } else if (section.contains("material")) {
            amount = initAmount();
            type = "vanilla";
        } else {
            type = "unknown";
            Bukkit.getConsoleSender().sendMessage("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cThere is something wrong in your UI configs!");
        }
        buildItemStack();
    }

    /**
     * Tells whether the player meets the conditions listed under rates-conditions.<s>. An empty or
     * absent list gives false, so a rate key without conditions never applies. Entries are checked
     * in order: one starting with "none" passes at once if no earlier entry has failed, and text
     * that matches no prefix is ignored.
     */
    public boolean checkRateCondition(String s) {
        boolean succ = true;
        if (!section.getStringList("rates-conditions." + s).isEmpty()) {
            for (String string : section.getStringList("rates-conditions." + s)) {
                if (string.startsWith("none")) {
                    return true;
                }
                // Passes if any ";;"-separated world equals the player's. For "world:
                // lobby;;arena" with the player in arena, the loop breaks at count 1, which is
                // below the 2 parts, so the check passes; a count equal to the length means no
                // world matched.
                if (string.startsWith("world: ")) {
                    int count = 0;
                    for (String worldstring : string.substring(7).split(";;")) {
                        if (worldstring.equals(player.getWorld().getName())) {
                            break;
                        }
                        count ++;
                    }
                    if (count == string.substring(7).split(";;").length) {
                        succ = false;
                        break;
                    }
                    continue;
                }

                // Every ";;"-separated permission must be held, and the first missing one fails
                // the whole check.
                if (string.startsWith("permission: ")) {
                    for (String permstring : string.substring(12).split(";;")) {
                        if (!player.hasPermission(permstring)) {
                            succ = false;
                            break;
                        }
                    }
                    if (!succ) break;
                    continue;
                }

                // Without PlaceholderAPI, placeholder entries are skipped and do not block the
                // condition.
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    if (string.startsWith("placeholder: ")) {
                        // The entry needs three ";;" parts: placeholder, operator and value. For
                        // >=, >, <=, < and =, the resolved placeholder and the value are compared
                        // as numbers, and text that is not a number fails.
                        String[] args = string.substring(13).split(";;");
                        String placeholder = args[0];
                        String operator = args[1];
                        String value = args[2];
                        // == needs the resolved text to equal the value exactly; *= needs it to
                        // contain the value.
                        if (operator.equals("==")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!placeholder.equals(value)) {
                                return false;
                            }
                        }
                        if (operator.equals("*=")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!placeholder.contains(value)) {
                                return false;
                            }
                        }
                        if (operator.equals(">=")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!(StringMath.toNumber(placeholder) >= StringMath.toNumber(value))) {
                                return false;
                            }
                        }
                        if (operator.equals(">")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!(StringMath.toNumber(placeholder) > StringMath.toNumber(value))) {
                                return false;
                            }
                        }
                        if (operator.equals("<=")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!(StringMath.toNumber(placeholder) <= StringMath.toNumber(value))) {
                                return false;
                            }
                        }
                        if (operator.equals("<")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!(StringMath.toNumber(placeholder) < StringMath.toNumber(value))) {
                                return false;
                            }
                        }
                        // A failed = does not return at once like the other operators: it stops
                        // the loop and falls through to return succ, which is false here.
                        if (operator.equals("=")) {
                            if (!(StringMath.toNumber(PlaceholderAPI.setPlaceholders(player, placeholder)) == StringMath.toNumber(value))) {
                                succ = false;
                                break;
                            }
                        }
                    }
                }

            }
            return succ;
        }
        return false;
    }
    
    /**
     * Takes the weight from "rate", then "chance", then the "rates" section, using the first one
     * that is set; a configured value of exactly "-1" counts as unset. Each value has its
     * placeholders filled in and is evaluated by StringMath.doCalculate, which gives 0 for text it
     * cannot read.
     */
    public double getRate() {
        if (!section.getString("rate", "-1").equals("-1")) {
            return StringMath.doCalculate(LanguageManager.getPlaceholder(player, section.getString("rate", "0")));
        } else if (!section.getString("chance", "-1").equals("-1")){
            return StringMath.doCalculate(LanguageManager.getPlaceholder(player, section.getString("chance", "0")));
        } else if (Objects.nonNull(section.getConfigurationSection("rates"))) {
            List<Double> temp = new ArrayList<>();
            Set<String> allKeys = section.getConfigurationSection("rates").getKeys(false);
            // Each non-default key whose condition holds adds its own value; every other key,
            // including default itself, adds the default value when one is set. The highest value
            // wins, so a set default acts as a floor. For vip: 30 and default: 10, a player
            // meeting the vip conditions gets max(30, 10) = 30, and anyone else gets 10.
            for (String s : allKeys) {
                if (!s.equals("default") && checkRateCondition(s)) {
                    temp.add(StringMath.doCalculate(LanguageManager.getPlaceholder(player, section.getString("rates." + s, "0"))));
                } else {
                    if (!section.getString("rates.default", "-1").equals("-1")) {
                        temp.add(StringMath.doCalculate(LanguageManager.getPlaceholder(player, section.getString("rates.default", "0"))));
                    }
                }
            }
            // When no key qualified and no default is set, the weight is 0, and Collections.max is
            // never called on an empty list, which would throw.
            if (temp.size() == 0) {
                temp.add(0.0);
            }
            return Collections.max(temp);
        } else {
            return 0;
        }
    }

    /**
     * Reads "amount" (default 1) as a fixed integer or as an inclusive range "min~max". For "2~5",
     * Math.random() * 4 lies in [0, 4), is truncated to 0..3 and gives 2..5. Integer.parseInt
     * throws on text that is not a whole number, and only the first two range parts are used.
     */
    public int initAmount() {
        String[] sp = section.getString("amount", "1").split("~");
        if (sp.length == 1) {
            return Integer.parseInt(sp[0]);
        } else {
            int min = Integer.parseInt(sp[0]);
            int max = Integer.parseInt(sp[1]);
            return min + (int) (Math.random() * ((max - min) + 1));
        }
    }

    /**
     * Same parsing as initAmount, applied to "times".
     */
    private int initTimes() {
        String[] sp = section.getString("times", "1").split("~");
        if (sp.length == 1) {
            return Integer.parseInt(sp[0]);
        } else {
            int min = Integer.parseInt(sp[0]);
            int max = Integer.parseInt(sp[1]);
            return min + (int) (Math.random() * ((max - min) + 1));
        }
    }

    public boolean getGiveItem() {
        return giveItem;
    }
    
    public ItemStack getEdge() {
        return ConfigManager.getEdge(section.getString("edge", ""));
    }

    /**
     * Builds the shown and given item from type, then applies the name, lore, custom model data
     * and amount. A missing source gives stone. An item without meta is stored as it is, marked
     * not to be given, and skips every later step, the amount included.
     */
    public void buildItemStack() {
        ItemStack itemStack = null;
        if (type.equals("vanilla")) {
            // Uppercased so that config names in any case match the enum constants.
            String material = section.getString("material", "").toUpperCase();
            if (!material.equals("")) {
                // SKULL makes a player head whose texture is the "skull_meta" value, stored as the
                // textures property of a new profile with a random id.
                if (material.equals("SKULL")) {
                    itemStack = new ItemStack(Material.getMaterial("PLAYER_HEAD"));
                    SkullMeta meta = (SkullMeta) itemStack.getItemMeta();
                    GameProfile profile = new GameProfile(UUID.randomUUID(), null);
                    profile.getProperties().put("textures", new Property("textures", section.getString("skull_meta")));
                    // the skull meta's profile setter is not public API, so it is called reflectively
                    try {
                        Method mtd = meta.getClass().getDeclaredMethod("setProfile", GameProfile.class);
                        mtd.setAccessible(true);
                        mtd.invoke(meta, profile);
                    } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    itemStack.setItemMeta(meta);
                } else {
                    Material m = Material.getMaterial(material);
                    // The text is not a known material, so the raw config text, not the uppercased
                    // one, is looked up as a saved item key.
                    if (m == null) {
                        itemStack = SavedItemManager.getItemByKey(section.getString("material", ""));
                    } else {
                        itemStack = new ItemStack(m);
                    }
                }
            }
        } else if (type.equals("hook")) {
            String hookPlugin = section.getString("hook-plugin");
            String hookItem = section.getString("hook-item");
            // When hook-item has no ";;" separator, hook-item-type is joined in: before the item
            // for MMOItems ("type;;id") and after it for EcoArmor ("id;;type").
            if (hookPlugin.equals("MMOItems") && !hookItem.contains(";;")) {
                hookItem = section.getString("hook-item-type") + ";;" + hookItem;
            } else if (hookPlugin.equals("EcoArmor") && !hookItem.contains(";;")) {
                hookItem = hookItem + ";;" + section.getString("hook-item-type");
            }
            itemStack = ItemsHook.getHookItem(hookPlugin, hookItem);
        }

        // Reached for the unknown type, an empty material, a failed saved item lookup or a hook
        // that returned nothing.
        if (itemStack == null) {
            itemStack = new ItemStack(Material.getMaterial("STONE"));
        }

        ItemMeta meta = itemStack.getItemMeta();
        // An item without meta cannot hold a name or lore, so giving is turned off for it.
        if (meta == null) {
            this.itemStack = itemStack;
            giveItem = false;
            return;
        }

        // Here the times variable is filled in after color parsing, while the lore below fills it
        // in before.
        String display = section.getString("display", "");
        if (!display.equals("")) {
            display = FlipCard.parseColor(display);
            display = LanguageManager.varHandle(display, "times", String.valueOf(times));
            meta.setDisplayName(display);
        }

        List<String> lore = section.getStringList("lore");
        if (!lore.isEmpty()) {
            for (int i = 0 ; i < lore.size(); i++) {
                String temp = lore.get(i);
                temp = LanguageManager.varHandle(temp, "times", String.valueOf(times));
                // The &f prefix starts each lore line with the white color code.
                temp = FlipCard.parseColor("&f" + temp);
                lore.set(i, temp);
            }
            meta.setLore(lore);
        }

        // A cmd of 0, the default, means no custom model data is set.
        int modelData = section.getInt("cmd", 0);
        if (modelData != 0) {
            meta.setCustomModelData(modelData);
        }
        // -1 occurs only for the unknown type, so the stone keeps a stack of one.
        if (amount != -1) {
            itemStack.setAmount(amount);
        }
        itemStack.setItemMeta(meta);
        this.itemStack = itemStack;
    }

    public boolean getHasCommand() {
        return hasCommand;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Returns the configured commands once; the repeat count is exposed separately by getTimes.
     */
    public List<String> getCommand() {
        return section.getStringList("commands");
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public Player getPlayer() {
        return player;
    }

    public String getAnnouncement() {
        return section.getString("announcement", "");
    }

    public List<String> getActions() {
        return section.getStringList("actions");
    }

    public List<String> getFlipActions() {
        return section.getStringList("flip-actions");
    }

    /**
     * Falls back to the material's enum name when there is no meta or it has no display name.
     */
    public String getDisplayName() {
        String name = getItemStack().getType().name();
        if (getItemStack().getItemMeta() != null && getItemStack().getItemMeta().hasDisplayName()) {
            name = getItemStack().getItemMeta().getDisplayName();
        }
        return name;
    }

    public void addUseTime() {
        useTime ++;
    }

    /**
     * A limit of -1, the default, means unlimited; otherwise the reward is limited once useTime
     * reaches the limit. With limit 2, two addUseTime calls make this true.
     */
    public boolean isLimited() {
        int limit = section.getInt("limit", -1);
        return limit != -1 && limit <= useTime;
    }

    public int getTimes() {
        return times;
    }

}
