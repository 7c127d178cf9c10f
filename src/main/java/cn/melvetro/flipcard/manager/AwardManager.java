/*
 * Handles the reward side of a card flip. AwardHandel draws one award from a card by weighted
 * chance and counts its use. AwardCardHandel and showAward restyle and fill slots of the flip
 * inventory. sendAwards, sendCommandAwards and sendAnnouncement hand the result to the player and
 * the server. Bukkit chest inventories are 9 slots wide, so slot-9 and slot+9 are the cells
 * straight above and below a slot. showAward and sendAnnouncement run through the scheduler after
 * a delay in ticks; the other methods act at once.
 */
package cn.melvetro.flipcard.manager;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.gui.InvGui;
import cn.melvetro.flipcard.util.Award;
import cn.melvetro.flipcard.util.Card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class AwardManager {

    //显示抽奖卡牌
    public static void showAwardCard(Inventory inv, int slot, int cmd){
        // Takes the card item already in slot and restyles it: cmd selects the face through custom
        // model data, and the blank name and cleared lore leave it with no tooltip text. It is
        // then placed one row up, at slot-9.
        ItemStack itemStack = inv.getItem(slot);
        ItemMeta meta = itemStack.getItemMeta();
        meta.setCustomModelData(cmd);
        meta.setDisplayName(" ");
        meta.setLore(null);
        itemStack.setItemMeta(meta);
        inv.setItem(slot-9,itemStack);
    }

    //移除抽奖动画卡牌
    public static void removeAnimateCard(Inventory inv, int slot){
        inv.setItem(slot,null);
    }

    //展示/移除抽奖卡牌
    public static void AwardCardHandel(Inventory inv, int slot, Card card){
        // The order is required: showAwardCard reads the item from slot, so slot must still hold
        // it, and clearing it first would leave nothing to restyle.
        showAwardCard(inv,slot,card.getAwardCardCmd());
        removeAnimateCard(inv,slot);
    }

    //获取抽奖奖品
    public static Award AwardHandel(Card card, Player player){
        //获取总概率
        List<Award> awards = card.getAwards();
        // Limited awards are left out of both the total and the draw, so they can never be picked,
        // until every award is limited: then none is left out.
        boolean allLimited = awards.stream().allMatch(Award::isLimited);
        // Sums the rates of the awards that take part in the draw, so the rates need not add up to
        // 1.
        double sumParts = 0;
        for(Award a:awards){
            if(a.isLimited() && !allLimited){
                continue;
            }
            sumParts += a.getRate();
        }
        //概率随机
        double r = Math.random();
        // Scales a uniform value in [0, 1) onto the summed rates. For example, with rates 1 and 3,
        // sumParts is 4 and r = 0.5 gives sp = 2. The first award leaves 1, which is above the
        // tolerance, and the second leaves -2, so the second is picked. This gives it a 3 in 4
        // chance overall.
        double sp = r * sumParts;
        Award award = null;
        //计算命中哪个概率
        for(Award a:awards){
            if(a.isLimited() && !allLimited){
                continue;
            }
            sp -= a.getRate();
            // Testing against 1e-05 rather than 0 lets an award match when floating-point rounding
            // leaves sp a hair above zero after the last subtraction.
            if(sp <= 1e-05){
                award = a;
                break;
            }
        }
        // The use count rises before the item check, so a draw with no item stack still counts as
        // a use.
        award.addUseTime();
        // An award without an item stack is still returned; the player is only sent the
        // award-get-fail text.
        if(award.getItemStack() == null){
            player.sendMessage(LanguageManager.getText("award-get-fail"));
        }
        return award;
    }

    //显示抽中的奖品
    public static void showAward(InvGui invGui, int slot,ItemStack itemStack,ItemStack rarity, int delay){
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                // The prize goes into slot and its rarity marker into slot+9, the row below.
                invGui.getInv().setItem(slot,itemStack);
                invGui.getInv().setItem(slot+9,rarity);
            }
        };
        task.runTaskLater(FlipCard.instance,delay);
    }

    //抽中奖品的公告
    public static void sendAnnouncement(Award award,Player player,int delay){
        String s = award.getAnnouncement();
        if(s == null || s.equals("")){
            return;
        }
        // Placeholders are found as whole pieces between % signs. For example, "%player% got
        // %amount% %display%" splits into "", "player", " got ", "amount", " ", "display". The
        // three names are swapped for their values and every piece is joined back without the %
        // signs.
        String[] strings = s.split("%");
        String announcement = "";
        for(int i=0; i<strings.length; i++){
            if(strings[i].equals("player")){
                strings[i] = player.getName();
            }else if(strings[i].equals("display")){
                strings[i] = award.getDisplayName();
            }else if(strings[i].equals("amount")){
                strings[i] = String.valueOf(award.getAmount());
            }
            announcement = announcement + strings[i];
        }
        announcement = FlipCard.parseColor(announcement);
        // The anonymous runnable can only capture an effectively final local, hence this copy.
        String finalAnnouncement = announcement;
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                // The message goes to everyone online when the task fires, including the winner.
                for(Player p:Bukkit.getOnlinePlayers()){
                    p.sendMessage(finalAnnouncement);
                }
            }
        };
        task.runTaskLater(FlipCard.instance,delay);
    }

    //获取奖品列表中的物品
    public static List<ItemStack> getAwardItemStacks(List<Award> awards){
        List<ItemStack> itemStacks = new ArrayList<>();
        for(Award a:awards){
            // Command awards give no item and are left out; the list keeps the order of awards.
            if(a.isCommand()){
                continue;
            }
            itemStacks.add(a.getItemStack());
        }
        return itemStacks;
    }

    //给予玩家奖品
    public static void sendAwards(List<Award> awards,Player player){
        List<ItemStack> itemStacks = getAwardItemStacks(awards);
        for(ItemStack itemStack:itemStacks){
            // Non-command awards whose item stack is null come through getAwardItemStacks as null
            // and are skipped here.
            if(itemStack == null){
                continue;
            }
            // One sound is played for each item handed over.
            player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_GOLD,10,1);
            // addItem returns the stacks that did not fit; a non-empty result sends itemStack to
            // the ground at the player's feet, with a message.
            if(player.getInventory().addItem(itemStack).size() != 0){
                player.getWorld().dropItem(player.getLocation(),itemStack);
                String s = LanguageManager.getText("main-gui-no-enough-space-dropped");
                s = LanguageManager.varHandle(s,"amount",String.valueOf(itemStack.getAmount()));
                // The message names the item by its display name if it has one, otherwise by its
                // material constant name.
                if(itemStack.getItemMeta().hasDisplayName()){
                    s = LanguageManager.varHandle(s,"name",itemStack.getItemMeta().getDisplayName());
                }else{
                    s = LanguageManager.varHandle(s,"name",itemStack.getType().name());
                }
                s = FlipCard.parseColor(s);
                player.sendMessage(s);
            }
        }
    }

    //执行奖品列表中的指令
    public static void sendCommandAwards(List<Award> awards,Player player){
        for(Award a:awards){
            List<String> strings = a.getCommand();
            if(strings == null || strings.isEmpty()){
                continue;
            }
            // The whole command list repeats getTimes() times. For example, times 2 with commands
            // A and B dispatches A, B, A, B.
            for(int i=0; i<a.getTimes(); i++){
                for(String command:strings){
                    command = LanguageManager.varHandle(command,"player",player.getName());
                    command = LanguageManager.varHandle(command,"amount",String.valueOf(a.getAmount()));
                    command = LanguageManager.varHandle(command,"display",a.getDisplayName());
                    // The check runs on the command after substitution and matches "kill" anywhere
                    // in it. A line that contains it is not dispatched; the player gets the
                    // no-kill text instead.
                    if(command.contains("kill")){
                        player.sendMessage(LanguageManager.getText("no-kill"));
                    }else{
                        // Commands run as the console sender; a false result from dispatchCommand
                        // tells the player with the command-error text.
                        if(!Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command)){
                            player.sendMessage(LanguageManager.getText("command-error"));
                        }
                    }
                }
            }
        }
    }

}
