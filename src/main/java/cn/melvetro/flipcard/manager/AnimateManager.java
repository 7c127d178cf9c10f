/*
 * Drives card-flip animations in inventory GUIs by scheduling delayed Bukkit tasks, one per frame,
 * each swapping the custom model data of the item in a slot. Frame i runs i * 2 ticks after the
 * call, so the last of n frames lands at 2n - 2 ticks. The reveal task, reward display, flip
 * actions and announcement are scheduled for that same tick, while the fail path ends with a GUI
 * refresh there instead. Display variants replay the frames on every used slot without name or
 * lore, and a separate helper plays a shuffling title, blindness and sound sequence.
 */
package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.gui.DisplayGui;
import cn.melvetro.flipcard.gui.InvGui;
import cn.melvetro.flipcard.gui.MainGui;
import cn.melvetro.flipcard.util.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class AnimateManager {

    /**
     * Returns 2 * frame, the tick count just after the reveal; e.g. a card with 6 frames gets
     * frame tasks at ticks 0, 2, 4, 6, 8 and 10, the reward steps at tick 10, and a return value
     * of 12.
     */
    public static int animate(MainGui gui, int slot, Card card ,String cost){

        gui.getPlayer().playSound(gui.getPlayer().getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 10, 1);
        int frame = card.getAnimateFrame().size();
        for(int i = 0;i<frame;i++){
            DoAnimateTask(gui, slot, card, i, cost);
        }
        // The reveal shares the tick of the last frame, so the reward face replaces the final flip
        // frame without an extra pause; the sound flag is true here, so the player hears it.
        DoAwardCardTask(gui, slot, card, 2 * frame - 2, true);
        RewardManager.showReward(gui, slot, gui.getAwardItemStackBySlot(slot), gui.getAwardBySlot(slot).getEdge(), 2 * frame - 2);
        RewardManager.doFlipActions(gui.getAwardBySlot(slot), 2 * frame - 2);
        RewardManager.sendAnnouncement(gui.getAwardBySlot(slot),2 * frame - 2);
        return 2 * frame;

    }

    /**
     * Plays the fail frames with the reason as lore, then rebuilds the GUI at the last frame's
     * tick, 2 * frame - 2, instead of revealing a reward.
     */
    public static void failAnimate(MainGui gui, int slot, Card card, String reason){

        gui.getPlayer().playSound(gui.getPlayer().getLocation(), Sound.ITEM_BOOK_PUT, 10, 1);
        int frame = card.getFailAnimateFrame().size();
        for(int i = 0;i<frame;i++){
            DoFailAnimateTask(gui, slot, card, i, reason);
        }
        DoGuiRefreshTask(gui, 2 * frame - 2);

    }

    /**
     * The item is read from the slot when the task fires, not when it is scheduled, so each frame
     * edits whatever the previous frame left there and expects an item to be in the slot at that
     * time.
     */
    private static void DoAnimateTask(InvGui gui, int slot, Card card, int frame, String cost){
        List<Integer> cmd = card.getAnimateFrame();
        new BukkitRunnable(){
            @Override
            public void run() {
                ItemStack item = gui.getInv().getItem(slot);
                ItemMeta meta = item.getItemMeta();
                meta.setCustomModelData(cmd.get(frame));
                meta.setDisplayName(LanguageManager.getText("animation-flipping"));
                List<String> lore = new ArrayList<>();
                // The cost text becomes the only lore line, prefixed with the &f colour code
                // before parseColor converts it.
                lore.add(FlipCard.parseColor("&f" + cost));
                meta.setLore(lore);

                item.setItemMeta(meta);
                gui.getInv().setItem(slot, item);
            }
        }.runTaskLater(FlipCard.instance, frame * 2);
    }

    private static void DoFailAnimateTask(InvGui gui, int slot, Card card, int frame, String reason){
        List<Integer> cmd = card.getFailAnimateFrame();
        new BukkitRunnable(){
            @Override
            public void run() {
                ItemStack item = gui.getInv().getItem(slot);
                ItemMeta meta = item.getItemMeta();
                meta.setCustomModelData(cmd.get(frame));
                meta.setDisplayName(LanguageManager.getText("animation-flip-fail"));
                List<String> lore = new ArrayList<>();
                lore.add(FlipCard.parseColor("&f" + reason));
                meta.setLore(lore);

                item.setItemMeta(meta);
                gui.getInv().setItem(slot, item);
            }
        }.runTaskLater(FlipCard.instance, frame * 2);
    }

    /**
     * Swaps the card for its reward face through RewardManager at the given tick; animate passes
     * true for sound, while displayAnimate1 and closeAnimate pass false, so their replays stay
     * silent.
     */
    private static void DoAwardCardTask(InvGui gui, int slot, Card card, int time, boolean sound){
        new BukkitRunnable(){
            @Override
            public void run() {

                RewardManager.AwardCardHandel(gui.getInv(), slot, card);
                if(sound) {
                    gui.getPlayer().playSound(gui.getPlayer().getLocation(), Sound.BLOCK_WOOD_PLACE, 10, 1);
                    gui.getPlayer().playSound(gui.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 10, 1);
                }
            }
        }.runTaskLater(FlipCard.instance, time);
    }

    /**
     * Rebuilds the main GUI once the fail frames have finished, which puts the slot back in its
     * normal state.
     */
    private static void DoGuiRefreshTask(MainGui gui, int time){
        new BukkitRunnable(){
            @Override
            public void run() {
                gui.refreshGui();
            }
        }.runTaskLater(FlipCard.instance, time);
    }

    /**
     * Replays the flip and reveal for every used slot of a display GUI at once, taking each card
     * from the same slot of the linked main GUI; unlike animate there are no sounds, flip actions
     * or announcement.
     */
    public static void displayAnimate1(DisplayGui gui){

        for(int slot:gui.getUsedSlotList()){
            Card card = gui.getMainGui().getCardBySlot(slot);
            int frame = card.getAnimateFrame().size();
            for(int i = 0;i<frame;i++){
                DoDisplayAnimate1Task(gui, slot, card, i);
            }
            DoAwardCardTask(gui, slot, card, 2 * frame - 2, false);
            RewardManager.showReward(gui, slot, gui.getAwardItemStackBySlot(slot), gui.getAwardBySlot(slot).getEdge(), 2 * frame - 2);
        }

    }

    /**
     * The same silent flip and reveal as one slot of displayAnimate1, but applied to the main GUI.
     */
    public static void closeAnimate(MainGui gui, int slot, Card card){
        int frame = card.getAnimateFrame().size();
        for(int i = 0;i<frame;i++){
            DoDisplayAnimate1Task(gui, slot, card, i);
        }
        DoAwardCardTask(gui, slot, card, 2 * frame - 2, false);
        RewardManager.showReward(gui, slot, gui.getAwardItemStackBySlot(slot), gui.getAwardBySlot(slot).getEdge(), 2 * frame - 2);
    }

    /**
     * Frame task for the display and close replays: a single-space name and no lore, so the item
     * shows only its model.
     */
    private static void DoDisplayAnimate1Task(InvGui gui, int slot, Card card, int frame){
        List<Integer> cmd = card.getAnimateFrame();
        new BukkitRunnable(){
            @Override
            public void run() {
                ItemStack item = gui.getInv().getItem(slot);
                ItemMeta meta = item.getItemMeta();
                meta.setCustomModelData(cmd.get(frame));
                meta.setDisplayName(" ");
                meta.setLore(null);

                item.setItemMeta(meta);
                gui.getInv().setItem(slot, item);
            }
        }.runTaskLater(FlipCard.instance, frame * 2);
    }

    /**
     * For each used slot, clears the slots one row above and below (e.g. slot 22 clears 13 and 31
     * in a nine-wide inventory), puts the card's item back, and plays the frames over it with no
     * reveal at the end.
     */
    public static void displayAnimate2(DisplayGui gui){

        for(int slot: gui.getUsedSlotList()){
            Card card = gui.getMainGui().getCardBySlot(slot);
            int frame = card.getAnimateFrame().size();
            gui.getInv().setItem(slot - 9, null);
            gui.getInv().setItem(slot + 9, null);
            gui.getInv().setItem(slot, card.getItemStack());
            for(int i = 0;i<frame;i++){
                DoDisplayAnimate2Task(gui, slot, card, i);
            }
        }
    }

    private static void DoDisplayAnimate2Task(InvGui gui, int slot, Card card, int frame){
        List<Integer> cmd = card.getAnimateFrame();
        Collections.reverse(cmd);
        new BukkitRunnable(){
            @Override
            public void run() {
                ItemStack item = gui.getInv().getItem(slot);
                ItemMeta meta = item.getItemMeta();
                meta.setCustomModelData(cmd.get(frame));
                meta.setDisplayName(" ");
                meta.setLore(null);

                item.setItemMeta(meta);
                gui.getInv().setItem(slot, item);
            }
        }.runTaskLater(FlipCard.instance, frame * 2);
    }

    /**
     * The title stays 20 ticks with 1-tick fades; blindness lasts 40 ticks at amplifier 0, ambient
     * and without particles; the dispenser sound then plays five times, at ticks 0, 2, 4, 6 and 8.
     */
    public static void DisplayCloseAnimateTask(Player player){
        player.sendTitle(LanguageManager.getText("animation-shuffling"), "", 1,20,1);
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 0, true, false));
        player.playSound(player.getLocation(), Sound.ENTITY_SPLASH_POTION_BREAK, 10, 1);
        for(int i = 0; i<5; i++){
            DoShufflingSoundTask(player, i);
        }
    }

    /**
     * time is a step index, doubled into ticks.
     */
    private static void DoShufflingSoundTask(Player player, int time){
        new BukkitRunnable(){
            @Override
            public void run() {
                player.playSound(player.getLocation(), Sound.BLOCK_DISPENSER_DISPENSE, 10, 1);
            }
        }.runTaskLater(FlipCard.instance, time * 2);
    }

}
