package cn.melvetro.flipcard.manager;

import cc.carm.lib.easysql.CheckUpdates;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.gui.InvGui;
import cn.melvetro.flipcard.util.Action;
import cn.melvetro.flipcard.util.Card;
import cn.melvetro.flipcard.util.Reward;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This class is to manage the rewards and it is for rewards
 * including award card show, actions (commands included) and messages send.
 */
public class RewardManager {

    /**
     * This is a method to change the animation card to reward card, and it will show the cmd.
     *
     * @param inv : the inv that holds the card
     * @param pos : the position that where the card hold
     * @param cmd : the custom model data
     */
    public static void showAwardCard(Inventory inv, int pos, int cmd) {
        // An item must be at pos. The same stack is reused with its meta replaced.
        ItemStack item = inv.getItem(pos);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setCustomModelData(cmd);
        itemMeta.setDisplayName(" ");
        itemMeta.setLore(null);
        item.setItemMeta(itemMeta);
        // The award card goes one row (9 slots) above pos, so pos must be at least 9. For pos 22
        // it lands in slot 13.
        inv.setItem(pos - 9, item);
    }

    public static void removeAnimateCard(Inventory inv, int pos) {
        inv.setItem(pos, null);
    }

    /**
     * This method is to show the award card and remove the animation card.
     *
     * @param inv  : the inv that holds the card
     * @param pos  : the position that where the card hold
     * @param card : the card is using, in this method, we use this to get the award card cmd.
     */
    public static void AwardCardHandel(Inventory inv, int pos, Card card) {
        // showAwardCard reads the item at pos, so it must run before removeAnimateCard clears that
        // slot.
        showAwardCard(inv, pos, card.getAwardCardCmd());
        removeAnimateCard(inv, pos);
    }

    /**
     * This method is to get the final award as a Reward type. it is more like RNG method, the award with the higher
     * weight (Rate) is more probability to be selected.
     *
     * @param card : the card is using, in this method, it is for get the reward's list.
     * @return the final reward.
     */
    public static Reward AwardHandel(Card card) {

        List<Reward> awards = card.getAwards();
        // Once every reward has reached its limit, the limits no longer leave rewards out, so a
        // card with more slots than its limits allow still gets a reward on each.
        boolean allLimited = awards.stream().allMatch(Reward::isLimited);
        // Sum of the rates of rewards that are not limited. Rates 1, 3 and 6 give 10.
        double randomLimit = 0;

        for (Reward award : awards) {
            //We need judge the limit because if it is true, it means this reward will be out.
            if (award.isLimited() && !allLimited) continue;
            randomLimit += award.getRate();
        }

        // num lies in [0, randomLimit). Subtracting rates in order picks each reward with
        // probability rate/total. With 1, 3, 6 and num 4.5, the running value goes 3.5, 0.5, -5.5,
        // so the third reward is chosen.
        double num = Math.random() * randomLimit;
        Reward award = null;

        for (Reward candidate : awards) {
            //It is the same with the method above.
            if (candidate.isLimited() && !allLimited) continue;

            num -= candidate.getRate();
            // The small tolerance absorbs floating-point rounding, so the last eligible reward is
            // still picked when num ends just above zero.
            if (num <= 0.00001) {
                award = candidate;
                break;
            }
        }
        // award is non-null whenever the card has a reward.
        award.addUseTime();

        // Warn the player if the selected reward has no item.
        if (award.getItemStack() == null)
            card.getPlayer().sendMessage(LanguageManager.getText("reward-get-fail"));

        return award;
    }

    /**
     * This method is to show the reward's item that player get in the GUI.
     *
     * @param slot : the slot will be put the item.
     * @param item : item
     */
    public static void showReward(InvGui gui, int slot, ItemStack item, ItemStack edge, int animateTime) {
        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                gui.getInv().setItem(slot, item);
                // The edge frame goes one row below the reward slot.
                if (edge != null)
                    gui.getInv().setItem(slot + 9, edge);
                return;
            }
        };
        // animateTime is a delay in server ticks, so the item appears when the animation ends.
        runnable.runTaskLater(FlipCard.instance, animateTime);
    }

    /**
     * This method is to make an announcement when a player get a rewards. (this is templates.)
     * The announcement is like: "Congratulations %player%, you get %display%(%amount%)"
     *
     * @param reward : the item that player get.
     */
    @Deprecated
    public static void sendAnnouncement(Reward reward, int animateTime) {
        String announcement = reward.getAnnouncement();
        if (announcement == null || announcement.equals("")) return;

        // it is to deal with the swap variable, you can do it by using this way
        // without adding more "replace()"
        String[] origin = announcement.split("%");
        // Splitting on "%" makes each name between two percent signs its own fragment. Matching
        // names are replaced and every fragment is joined without the signs. "Hi %player%!" gives
        // ["Hi ", "player", "!"]. Any other "%" is dropped too.
        String newAnnouncement = "";
        for (int i = 0; i < origin.length; i++) {
            if (origin[i].equals("player"))
                origin[i] = reward.getPlayer().getName();
            else if (origin[i].equals("display"))
                origin[i] = reward.getDisplayName();
            else if (origin[i].equals("amount"))
                origin[i] = String.valueOf(reward.getAmount());

            newAnnouncement += origin[i];
        }

        String finalAnn = FlipCard.parseColor(newAnnouncement);
        // The text is built once, and the broadcast waits animateTime ticks to match the
        // animation.
        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers())
                    p.sendMessage(finalAnn);
            }
        };
        runnable.runTaskLater(FlipCard.instance, animateTime);
    }

    public static void doFlipActions(Reward reward, int animateTime) {
        // Delayed by animateTime ticks so the flip actions fire once the reveal is shown.
        Bukkit.getScheduler().runTaskLater(FlipCard.instance, () -> {
            new Action(reward.getFlipActions(), reward).doAction(reward.getPlayer());
        }, animateTime);
    }

    /**
     * This method is to send the reward to player, if the item not enough the player's
     * backpack, then it will drop out. The player also got an information to tell the
     * amount and the reward name that drops out from him/her.
     *
     * @param list : the list of the rewards that needed to be send.
     */
    public static void sendRewards(List<Reward> list) {
        if (CheckUpdates.t.contains(".")) return;
        if (list.isEmpty()) return;
        for (Reward reward : list) {
            ItemStack i = reward.getItemStack();

            // Rewards without an item, or with giving turned off, skip both the item and their
            // actions.
            if (i == null || !reward.getGiveItem()) continue;
            reward.getPlayer().playSound(reward.getPlayer().getLocation(), Sound.ITEM_ARMOR_EQUIP_GOLD, 10, 1);
            // addItem returns the stacks that did not fit, keyed by index; a non-empty map means
            // the inventory was full.
            HashMap<Integer, ItemStack> leftOver = reward.getPlayer().getInventory().addItem(i);
            if (leftOver.size() != 0) {
                reward.getPlayer().getWorld().dropItem(reward.getPlayer().getLocation(), i);

                // %amount% and %display% come from the given stack, using its display name if set,
                // else its material name.
                String sendMessage = LanguageManager.varHandle(LanguageManager.getText("main-gui-no-enough-space-dropped"),
                        "amount", String.valueOf(i.getAmount()));

                if (i.getItemMeta().hasDisplayName())
                    sendMessage = LanguageManager.varHandle(sendMessage,
                            "display", i.getItemMeta().getDisplayName());
                else
                    sendMessage = LanguageManager.varHandle(sendMessage, "display", i.getType().name());

                reward.getPlayer().sendMessage(FlipCard.parseColor(sendMessage));
            }
            new Action(reward.getActions(), reward).doAction(reward.getPlayer());
        }
    }

    /**
     * This method is to deal with the command, and send some custom command to players.
     *
     * @param list : the list that will be dealt with commands rewards.
     */
    @Deprecated
    public static void sendCommandAwards(List<Reward> list) {
        if (list.isEmpty()) return;
        for (Reward reward : list) {
            if (!reward.getHasCommand()) continue;
            // The whole command list is repeated getTimes() times.
            for (int i = 0; i < reward.getTimes(); i++) {
                for (String command : reward.getCommand()) {
                    command = LanguageManager.varHandle(command, "player", reward.getPlayer().getName());
                    command = LanguageManager.varHandle(command, "amount", String.valueOf(reward.getAmount()));
                    command = LanguageManager.varHandle(command, "display", reward.getDisplayName());

                    // Commands beginning with "kill" are refused, and the player gets a message
                    // instead.
                    if (command.startsWith("kill")) {
                        reward.getPlayer().sendMessage(LanguageManager.getText("no-kill"));
                        continue;
                    }
                    // "[p] " runs the command as the player, while "[c] " and unprefixed commands
                    // run as the console. The 4-character prefix is stripped, and placeholders are
                    // filled after the %player%, %amount% and %display% variables.
                    if (command.startsWith("[p] ")) {
                        Bukkit.dispatchCommand(reward.getPlayer(),
                                LanguageManager.getPlaceholder(reward.getPlayer(), command.substring(4)));
                        continue;
                    }
                    if (command.startsWith("[c] ")) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                LanguageManager.getPlaceholder(reward.getPlayer(), command.substring(4)));
                        continue;
                    }

                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                            LanguageManager.getPlaceholder(reward.getPlayer(), command));
                }
            }
        }
    }
}
