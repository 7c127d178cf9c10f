/*
 * Builds the inventory item for one flip card from its config section and supplies the frame
 * sequences that animate it. A section with an animate key takes frames from the animations
 * config; otherwise frames come from the sections named by back and front. Rewards and prices are
 * read on first use from numbered subsections.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.PriceManager;
import cn.melvetro.flipcard.papi.PlaceholderAPISupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings("All")
public class Card {
    private ConfigurationSection section;

    private String name;
    private List<String > lore;

    private String type;

    private ItemStack itemStack;

    private List<Reward> awards = new ArrayList<>();
    private List<Price> prices = new ArrayList<>();

    /**
     * Starts at 1 and only grows through timesPlusOne.
     */
    private int times = 1;

    private Player player;

    public Card(ConfigurationSection section, Player p) {

        // A section with an animate key is a custom card; any other section is a plain card that
        // uses back and front.
        if (section.getString("animate") != null)
            type = "custom";
        else type = "card";
        this.section = section;

        name = section.getString("name",null);

        lore = section.getStringList("lore");

        player = p;
    }

    /**
     * Takes an item from ConfigManager by the animate or back key, then sets its display name and
     * lore with color codes and PlaceholderAPI values, replacing %price% with the price
     * explanation.
     */
    private ItemStack buildCard() {
        ItemStack itemStack = null;
        if (type.equals("custom")) itemStack = ConfigManager.getAnimation(section.getString("animate",""));
        else itemStack = ConfigManager.getCard(section.getString("back",""));

        ItemMeta meta = itemStack.getItemMeta();

        if (name != null) {
            // PlaceholderAPI runs first, then splitting on "%" and rejoining removes every % sign,
            // and a piece equal to "price" becomes the price text. "Cost: %price%" becomes "Cost: "
            // plus the explanation.
            String[] arg = PlaceholderAPISupport.setPlaceholders(player, name).split("%");
            String s = "";
            for (int i = 0; i < arg.length; i++) {
                if (arg[i].equals("price")) {
                    arg[i] = PriceManager.getPriceExplain(this);
                }
                s = s + arg[i];
            }
            if (PlaceholderAPISupport.isPlaceholderAPILoaded()) {
                meta.setDisplayName(PlaceholderAPI.setPlaceholders(player, FlipCard.parseColor(s)));
            } else {
                meta.setDisplayName(FlipCard.parseColor(s));
            }
        }

        if (lore != null) {
            // Lines are copied into a new list so the stored lore stays as read, and each line
            // gets &f in front so lore starts white.
            List<String> listString = new ArrayList<>(lore);

            if (PlaceholderAPISupport.isPlaceholderAPILoaded()) {
                for (int i = 0;i<listString.size();i++) {
                    listString.set(i, PlaceholderAPI.setPlaceholders(player, FlipCard.parseColor("&f"+listString.get(i))));
                }
            } else {
                for (int i = 0;i<listString.size();i++) {
                    listString.set(i, FlipCard.parseColor("&f"+listString.get(i)));
                }
            }

            // Same % split as for the name, so a lore line Cost: %price% gains the price text and
            // loses its % signs.
            for (int i = 0;i<listString.size();i++) {
                String[] arg = listString.get(i).split("%");
                String s = "";
                for (int k = 0; k<arg.length;k++) {
                    if (arg[k].equals("price")) {
                        arg[k] = PriceManager.getPriceExplain(this);
                    }
                    s = s+arg[k];
                }
                listString.set(i,s);
            }
            meta.setLore(listString);
        }

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * Rebuilds the item on every call, so placeholders and prices reflect their values at that
     * moment.
     */
    public ItemStack getItemStack() {
        this.itemStack = buildCard();
        return itemStack;
    }

    public Player getPlayer() {
        return player;
    }

    public int getAmount() {
        return section.getInt("amount",0);
    }

    /**
     * Without a max key this equals amount, which itself defaults to 0.
     */
    public int getMax() {
        return section.getInt("max",getAmount());
    }

    /**
     * Lists the cmd values played while the card flips.
     */
    public List<Integer> getAnimateFrame() {
        if (type.equals("custom")) {
            List<Integer> frame = new ArrayList<>();

            ConfigurationSection animeSection = FlipCard.instance.getConfig().getConfigurationSection("animations."+section.getString("animate"));
            // Subsections with a zero or missing cmd are skipped, and then the last collected
            // value is dropped: cmd values 101, 102, 103 give [101, 102].
            for (String s :  animeSection.getKeys(false)) {
                if (animeSection.getConfigurationSection(s).getInt("cmd",0) == 0) continue;
                frame.add(animeSection.getConfigurationSection(s).getInt("cmd"));
            }
            frame.remove(frame.size()-1);
            return frame;
        } else {
            List<Integer> frame = FlipCard.instance.getConfig().getConfigurationSection(section.getString("back")).getIntegerList("frame");
            List<Integer> front = FlipCard.instance.getConfig().getConfigurationSection(section.getString("front")).getIntegerList("frame");
            // Back frames come first, then the front frames reversed without their first and last
            // entries: back [1,2,3] and front [10,11,12,13] give [1,2,3,12,11].
            Collections.reverse(front);
            frame.addAll(front.subList(1,front.size()-1));
            return frame;
        }
    }

    /**
     * Plays the first three frames, then steps back through the second and first, so [a,b,c,d]
     * gives [a,b,c,b,a]; fewer than three frames throws.
     */
    public List<Integer> getFailAnimateFrame() {
        List<Integer> frame =getAnimateFrame();
        List<Integer> reversedFrame = new ArrayList<>(frame.subList(0,2));
        Collections.reverse(reversedFrame);

        List<Integer> failFrame = new ArrayList<>(frame.subList(0,3));
        failFrame.addAll(reversedFrame);
        return failFrame;
    }

    public int getAwardCardCmd() {
        if (type.equals("custom")) {
            ConfigurationSection animeSection = FlipCard.instance.getConfig().getConfigurationSection("animations."+section.getString("animate"));
            int cmd = 0;
            // Overwrites on each key, so the result is the cmd of the last subsection, or 0 if it
            // has none.
            for (String s : animeSection.getKeys(false)) {
                cmd = animeSection.getConfigurationSection(s).getInt("cmd",0);
            }
            return cmd;
        } else {
            // Plain cards use the reward value of the section named by front.
            return FlipCard.instance.getConfig().getConfigurationSection(section.getString("front")).getInt("reward");
        }
    }

    /**
     * Reads rewards.1, rewards.2 and so on, stopping at the first missing number, so if 3 is
     * missing, 4 and above are ignored.
     */
    public void buildAwards() {
        awards.clear();
        int i = 1;
        while (true) {
            if (section.getConfigurationSection("rewards").getConfigurationSection(String.valueOf(i)) == null) return;
            awards.add(new Reward(section.getConfigurationSection("rewards").getConfigurationSection(String.valueOf(i)), player));
            i++;
        }
    }

    public List<Reward> getAwards() {
        // Built on first use; a card with no rewards reads the config again on each call.
        if (awards.isEmpty()) buildAwards();
        return awards;
    }

    public void buildPrices() {
        prices.clear();
        int i = 1;
        // Same consecutive-key rule as buildAwards. A card without a prices section has none.
        while (true) {
            if (section.getConfigurationSection("prices") == null || section.getConfigurationSection("prices").getConfigurationSection(String.valueOf(i)) == null) return;
            prices.add(new Price(section.getConfigurationSection("prices").getConfigurationSection(String.valueOf(i)), player));
            i++;
        }
    }

    public List<Price> getPrices() {
        if (prices.isEmpty()) buildPrices();
        return prices;
    }

    public void timesPlusOne() {
        times++;
    }

    public int getTimes() {
        return times;
    }

}
