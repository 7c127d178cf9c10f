/*
 * Holds one reward entry read from a card configuration section and turns it into the item a
 * player can receive. The constructor stores the section, lowercases its "type" and reads its
 * "command" list, then builds the item once. The "type" picks the item's source: a vanilla
 * material, a saved item, an item plugin, or, for command rewards, a material given a name, lore,
 * model data and skull texture. Rate, edge, announcement, limit and front/back are read from the
 * section on each call, while amount, times and the use count are kept in fields.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.manager.SavedItemManager;
import cn.melvetro.flipcard.support.EcoArmorSupport;
import cn.melvetro.flipcard.support.EcoItemsSupport;
import cn.melvetro.flipcard.support.ItemsAdderSupport;
import cn.melvetro.flipcard.support.MMOItemsSupport;
import cn.melvetro.flipcard.support.MythicMobsSupport;
import cn.melvetro.flipcard.support.OraxenSupport;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Award {
    private ConfigurationSection section;
    private String type;
    /**
     * -1 marks an amount not rolled yet; buildItemStack rolls it only while it is -1, so a later
     * rebuild keeps the first roll.
     */
    private int amount=-1;
    /**
     * Counts awards recorded through addUseTime and is compared with the "limit" key in isLimited.
     */
    private int useTime=0;
    /**
     * Only command rewards roll this from "times"; every other type keeps 1.
     */
    private int times=1;
    private ItemStack itemStack;
    private List<String> command;
    public Award(ConfigurationSection section){
        this.section=section;
        this.type=section.getString("type", "vanilla").toLowerCase();
        this.command=section.getStringList("command");
        // Runs last because the branch it takes depends on type having been set.
        buildItemStack();
    }
    public double getRate()
    {
        // A missing "rate" counts as 0.0.
        return section.getDouble("rate",0.0);
    }
    /**
     * Reads "amount" as a fixed number or an inclusive "min~max" range: "2~5" gives 2 plus (int)(a
     * random value in [0,1) times 4), so 2 to 5. A missing key gives 0, and text that is not an
     * integer throws NumberFormatException.
     */
    public int initAmount(){
        String[] amount=section.getString("amount","0").split("~");
        if(amount.length==1)
            return Integer.parseInt(amount[0]);
        return Integer.parseInt(amount[0])+(int) (Math.random() * (Integer.parseInt(amount[1])-Integer.parseInt(amount[0])+1));
    }
    /**
     * Same rolling as initAmount, read from "times" with a default of 1.
     */
    private int initTimes(){
        String[] amount=section.getString("times","1").split("~");
        if(amount.length==1)
            return Integer.parseInt(amount[0]);
        return Integer.parseInt(amount[0])+(int) (Math.random() * (Integer.parseInt(amount[1])-Integer.parseInt(amount[0])+1));
    }
    public ItemStack getEdge(){
        // A missing "edge" key is passed on as an empty name.
        return ConfigManager.getEdge(section.getString("edge",""));
    }
    /**
     * Builds the item for the configured type and stores it in itemStack. When the needed item
     * plugin is disabled or a command reward's material is unknown, it returns early, before
     * amount is rolled and before the field is assigned.
     */
    public void buildItemStack(){
        ItemStack itemstack=null;
        if(type.equals("vanilla")){
            // Upper-casing lets configs write "diamond" or "DIAMOND" alike.
            String mat=section.getString("material","").toUpperCase();
            if(!(mat.equals(""))){
                Material material=Material.getMaterial(mat);
                if(material!=null)
                    itemstack= new ItemStack(material);
                else
                    Bukkit.getConsoleSender().sendMessage("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cThere is something wrong in your card configs!");
            }
        }else if(type.equals("item")){
            itemstack=SavedItemManager.getItemByKey(section.getString("key",""));
            if(itemstack==null)
                Bukkit.getConsoleSender().sendMessage("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cThere is something wrong in your card configs!");
        }else if(type.equals("mmoitems")){
            if(!Bukkit.getPluginManager().getPlugin("MMOItems").isEnabled() || !Bukkit.getPluginManager().getPlugin("MythicLib").isEnabled())
            return;
            itemstack=MMOItemsSupport.getMMOItems (section.getString("mi_type",""),section .getString("mi_name",""));
        }else if(type.equals("itemsadder")){
            if(!Bukkit.getPluginManager().getPlugin("ItemsAdder").isEnabled())
                return;
            itemstack= ItemsAdderSupport.getItemsAdderItem(section.getString("id",""));
        }else if(type.equals("mythicmobs")){
            if(!Bukkit.getPluginManager().getPlugin("MythicMobs").isEnabled())
                return;
            itemstack= MythicMobsSupport.getMythicMobsItem(section.getString("id",""));
        }else if(type.equals("command")){
            String mat=section.getString("material","").toUpperCase();
            times=initTimes();
            String material_name = mat.toUpperCase(Locale.ROOT);
            // Lets configs use the short name "SKULL" for the player head material.
            if(material_name.equals("SKULL")) material_name = "PLAYER_HEAD";
            // Without a known material there is no item to show, as for a disabled item plugin.
            if(Material.getMaterial(material_name) == null){
                Bukkit.getConsoleSender().sendMessage("\u00a7x\u00a79\u00a78\u00a7F\u00a7B\u00a79\u00a78[FlipCard] \u00a7cThere is something wrong in your card configs!");
                return;
            }
            itemstack = new ItemStack(Material.getMaterial(material_name));
            ItemMeta itemmeta = itemstack.getItemMeta();
            String displayname=section.getString("display_name","");
            if(!displayname.equals(""))
                itemmeta.setDisplayName(LanguageManager.varHandle(FlipCard.parseColor(displayname),"times",String.valueOf(times)));
            List<String> lores = section.getStringList("lore");
            if(lores != null) {
                for(int x = 0; x < lores.size(); x++) {
                    String lore = LanguageManager.varHandle(lores.get(x),"times",String.valueOf(times));
                    // Each line gets a "&f" prefix before colour parsing, so a line without its
                    // own colour code starts white.
                    lore = FlipCard.parseColor("&f" +lore);
                    lores.set(x, lore);
                }
                itemmeta.setLore(lores);
            }

            int cmd = section. getInt("cmd", 0);
            // 0, the default, leaves custom model data unset.
            if (cmd != 0){
                itemmeta.setCustomModelData(cmd);
            }
            itemstack.setItemMeta(itemmeta);

            // Only a player head with a "skull_meta" value gets a texture; the value is stored as
            // the "textures" property of a profile with a random UUID.
            if (itemstack.getType().equals(Material.PLAYER_HEAD) && (section.getString("skull_meta") != null)){
                SkullMeta itemMeta = (SkullMeta) itemstack.getItemMeta();
                GameProfile profile = new GameProfile(UUID.randomUUID(), null);
                profile.getProperties().put("textures", new Property("textures", section.getString("skull_meta")));
                Method mtd;
                try {
                    // the skull meta's profile setter is not public, so it is invoked reflectively
                    mtd = itemMeta.getClass().getDeclaredMethod("setProfile", GameProfile.class);
                    mtd.setAccessible(true);
                    mtd.invoke(itemMeta, profile);
                } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Also runs after a failed reflective call, in which case the head keeps its name
                // and lore but no texture.
                itemstack.setItemMeta(itemMeta);
            }

        }else if (type.equals("ecoitems")){
            if(!Bukkit.getPluginManager().getPlugin("EcoItems").isEnabled())
                return;
            itemstack= EcoItemsSupport.getEcoItems(section.getString("id",""));
        }else if (type.equals("ecoarmor")){
            if(!Bukkit.getPluginManager().getPlugin("EcoArmor").isEnabled())
                return;
            itemstack= EcoArmorSupport.getEcoArmor(section.getString("id",""),section.getString("armor_slot",""));
        }else if (type.equals("oraxen")){
            if(!OraxenSupport.isOraxenLoaded())
                return;
            itemstack=OraxenSupport.getOraxenItem(section.getString("id",""));
        }
        // Rolled after every type branch that did not return early, so all item sources share the
        // same amount handling.
        if(amount==-1)
            amount=initAmount();
        // The amount is still rolled when a lookup found no item, so getAmount reports it either
        // way.
        if(itemstack != null)
            itemstack.setAmount(amount);
        // Replaces any earlier item, with null when the lookup failed.
        itemStack=itemstack;
    }
    public int getAmount(){
        return this.amount;
    }
    public boolean isCommand()
    {
        if(type.equals("command"))
            return true;
        return false;
    }
    public List<String> getCommand()
    {
        // The list is read for every type; isCommand reports whether the reward is of the command
        // type.
        return command;
    }
    public ItemStack getItemStack()
    {
        return itemStack;
    }

    public String getAnnouncement()
    {
        return section.getString("announcement","");
    }
    public String getDisplayName()
    {
        // Falls back to the material's enum name when the item has no display name. Needs a built
        // item, since getItemStack returns null when building failed.
        String name=getItemStack().getItemMeta().getDisplayName();
        if(name.equals("")||name==null)
            name=getItemStack().getType().name();
        return name;
    }
    public void addUseTime()
    {
        useTime++;
    }
    public boolean isLimited(){
        // A missing "limit" (-1) means unlimited. With a limit of 3, the third addUseTime makes 3
        // <= 3 true, so the reward counts as used up.
        int limit=section.getInt("limit",-1);
        if(limit ==-1)
            return false;
        return (limit<=useTime);
    }
    public boolean haveFront(){
        // Only checks that "front" is present; its value is not read here.
        String front=section.getString("front");
        return front != null;
    }
    public boolean haveBack(){
        String back=section.getString("back");
        return back != null;
    }
    public String getBack(){
        return section.getString("back");
    }

    public int getTimes() {
        return times;
    }
}
