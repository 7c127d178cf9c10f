/*
 * Runs one player's flip-card board. Cards from the configuration are laid into a 54-slot
 * inventory, and each occupied slot gets a reward. Clicks on unopened slots flip cards after
 * checks on flip limits, conditions and price. Construction fills usedSlotList, cardSlotMap and
 * slotAwardMap, and clicks and auto-claim add to openedSlotList and awardsList. DisplayGui reads
 * the layout and rewards through the getters. Rewards are paid only on close, and for timed boards
 * a chain of Timer objects refreshes a countdown title and closes the board when time runs out.
 */
package cn.melvetro.flipcard.gui;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.listener.GuiListener;
import cn.melvetro.flipcard.manager.AnimateManager;
import cn.melvetro.flipcard.manager.CacheManager;
import cn.melvetro.flipcard.manager.CardManager;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.manager.PriceManager;
import cn.melvetro.flipcard.manager.RewardManager;
import cn.melvetro.flipcard.util.Card;
import cn.melvetro.flipcard.util.Option;
import cn.melvetro.flipcard.util.Price;
import cn.melvetro.flipcard.util.Reward;
import cn.melvetro.flipcard.util.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("all")
public class MainGui implements InvGui, TimerGui {

    private Option option;
    private ArrayList<Card> cards;
    /**
     * Maps each card to the slots its copies occupy; filled in guiConstruct and read by
     * getCardBySlot and refreshGui.
     */
    private Map<Card, ArrayList<Integer>> cardSlotMap = new HashMap<>();
    private Inventory inv;
    private  List<Integer> usedSlotList = new ArrayList<>();// 记录被用过的格子
    private List<Integer> openedSlotList = new ArrayList<>();// 记录翻开的格子
    private List<Reward> awardsList = new ArrayList<>();// 记录奖励
    private Player player;
    /**
     * Set when timeRefresh swaps the inventory, so the close event from that swap returns early
     * once without paying out.
     */
    private boolean causeToTimer = false;
    private List<Timer> timers = new ArrayList<>();
    private Map<Integer, Reward> slotAwardMap = new HashMap<>();
    /**
     * Off-hand item saved on open and put back on every close, including closes caused by title
     * refreshes.
     */
    private ItemStack offhand;
    private String configName = "";
    /**
     * Flips left on the whole board; -1 means no limit and is never decremented.
     */
    private int totalTimes = 0;

    /**
     * @param configuration 配置文件
     * @param player 玩家
     */
    public MainGui(@NotNull Configuration configuration, Player player, String configName){

        this.option = new Option(configuration.getConfigurationSection("option"));// 获取配置文件中的option
        this.cards = CardManager.getCards(configuration,player);
        // The title's placeholders are resolved for this player in guiConstruct, so it is set first.
        this.player = player;
        this.inv = guiConstruct();
        this.configName = configName;
        this.totalTimes = option.getTotalMax();
        awardsConstruct();
    }

    /**
     * 构造gui
     * @return Inventory
     */
    private @NotNull  Inventory guiConstruct(){
        String title = FlipCard.parseColor(ConfigManager.getGui() + option.getTitle(player));
        // A title starting with ':', '%' or '<' gets a white color code put in front of it.
        if (title.startsWith(":") || title.startsWith("%") || title.startsWith("<")) {
            title = "§f" + title;
        }

        Inventory inv = Bukkit.createInventory(null,54 ,title);
        List<Integer> slotList = option.getSlotList();

        // index walks the option's slot list in order, so each card's copies take consecutive
        // entries. For example, card A (amount 2) and card B (amount 1) with slots [10, 11, 12]
        // put A at 10 and 11 and B at 12. The total amount must not exceed the slot list size.
        int index = 0;
        for (Card card : cards) {
            int amount = card.getAmount();
            for (int i = 0; i < amount; i++) {
                inv.setItem(slotList.get(index), card.getItemStack()); // 设置卡片
                usedSlotList.add(slotList.get(index));
                if (!cardSlotMap.containsKey(card)) {
                    cardSlotMap.put(card, new ArrayList<>());
                }
                cardSlotMap.get(card).add(slotList.get(index));// 获取卡片对应的格子
                index++;
            }
        }

        return inv;
    }

    private void awardsConstruct(){
        if (usedSlotList.isEmpty() || usedSlotList == null) {return;}
        // Each used slot gets its reward decided once here, from the card in that slot, so what a
        // slot pays is fixed before any click.
        for (int slot : usedSlotList) {
            Card card = getCardBySlot(slot);
            slotAwardMap.put(slot,RewardManager.AwardHandel(card));
        }
    }

    /**
     * 点击事件
     * @param slot 格子
     */
    @Override
    public void clickEventHandle(int slot){
        // Clicks on empty or already opened slots are ignored without any message.
        if (!usedSlotList.contains(slot)) {return;}
        if (openedSlotList.contains(slot)) {return;}
        Card card = getCardBySlot(slot);  // 取得这个卡片
        // Failure checks run in this order: board total, this card's limit, the optional
        // condition, then price. The first one that fails plays the fail animation with its
        // message and stops the click.
        if (isTotalMax()) {
            AnimateManager.failAnimate(this, slot, card,LanguageManager.varHandle(LanguageManager.getText("main-gui-max-total-max"),"max",String.valueOf(option.getTotalMax()) ));
            return;
        }
        if (card.getTimes() > card.getMax()) {
            AnimateManager.failAnimate(this, slot, card,LanguageManager.varHandle(LanguageManager.getText("main-gui-max-flip-max"),"max",String.valueOf(card.getMax()) ));
            return;
        }
        Price price = PriceManager.getTargetPrice(card);
        // The condition is checked only when the global config enables conditions.
        if (ConfigManager.getCondition() && !price.checkCondition(card.getTimes())) {
            AnimateManager.failAnimate(this, slot, card,LanguageManager.varHandle(LanguageManager.getText("main-gui-condition-not-meet"),"price",price.getExplain(card.getTimes()) ));
            return;
        }
        // checkPrice is first called with false to test, and called again with true only after
        // every check has passed.
        if (!price.checkPrice(card.getTimes(),false)) {
            AnimateManager.failAnimate(this, slot, card,LanguageManager.varHandle(LanguageManager.getText("main-gui-price-not-enough"),"price",price.getExplain(card.getTimes()) ));
            return;
        }
        price.checkPrice(card.getTimes(), true);
        // animate returns the animation length, which is used below to time the auto close.
        int animationLength = AnimateManager.animate(this,slot, card,FlipCard.parseColor(LanguageManager.varHandle(LanguageManager.getText("main-gui-have-cost"),"price",price.getExplain(card.getTimes()) )));
        awardsList.add(slotAwardMap.get(slot));
        openedSlotList.add(slot);
        card.timesPlusOne();
        // -1 means unlimited, so only a finite budget counts down.
        if (totalTimes != -1) {
            totalTimes--;
        }

        // Let len be the animation length. With close animation on, unopened slots are revealed at
        // 10 + len ticks and waitTime grows to 60. The board closes at waitTime + 2*len. For
        // example, len 20 reveals at 30 and closes at 100, or closes at 50 without close
        // animation.
        if (option.isAutoClose() && (isAllCardMax() || isTotalMax())) {
                int waitTime = 10;
                if (option.isCloseAnimation()) {
                        Bukkit.getScheduler().runTaskLater(FlipCard.instance, () -> {
                        List<Integer> notOpenedSlotList = usedSlotList;
                        notOpenedSlotList.removeAll(openedSlotList);
                        for (int notOpenedSlot : notOpenedSlotList) {
                            Card notOpenedCard = getCardBySlot(notOpenedSlot);
                            openedSlotList.add(notOpenedSlot);
                            AnimateManager.closeAnimate(this, notOpenedSlot, notOpenedCard);
                        }

                    }, waitTime + animationLength);
                    waitTime += 50;
                }
                    Bukkit.getScheduler().runTaskLater(FlipCard.instance, () -> {
                    closeGuiTemp();
                }, waitTime + animationLength * 2);
        }else {
            // Otherwise unopened slots are redrawn from their cards.
            refreshGui();
        }


    }

    /**
     * 关闭事件
     * @return boolean
     */
    @Override
    public boolean closeEventHandle(){
        player.getInventory().setItemInOffHand(offhand);
        // A close caused by timeRefresh stops here, so the timers keep running and no rewards are
        // paid.
        if (causeToTimer) {
            causeToTimer = false;
            return false;
        }
        timerUnregister();
        // Auto claim opens each unopened slot whose price type is "free" and adds its reward, with
        // no charge.
        if (option.isAutoClaimFreeRewards()) {
            // 自动领取免费奖励
            List<Integer> notOpenedSlotList = usedSlotList;
            notOpenedSlotList.removeAll(openedSlotList);
            for (int notOpenedSlot : notOpenedSlotList) {
                Card notOpenedCard = getCardBySlot(notOpenedSlot);
                Price notOpenedPrice = PriceManager.getTargetPrice(notOpenedCard);
                if (notOpenedPrice.getType().equals("free")) {
                    AnimateManager.animate(this, notOpenedSlot, notOpenedCard,FlipCard.parseColor(LanguageManager.varHandle(LanguageManager.getText("main-gui-have-cost"),"price",notOpenedPrice.getExplain(notOpenedCard.getTimes()) )));
                    awardsList.add(slotAwardMap.get(notOpenedSlot));
                    openedSlotList.add(notOpenedSlot);
                    notOpenedCard.timesPlusOne();
                }
            }

        }

        // Rewards are paid only here, then the list is reset so a reopened board does not pay them
        // again.
        RewardManager.sendRewards(awardsList);
        RewardManager.sendCommandAwards(awardsList);
        awardsList = new ArrayList<>();
        sendReopenMessage();
        return true;
    }

    private void sendReopenMessage(){
        // -1 from the cache means no recorded time, so no message is sent.
        int elapsed = CacheManager.getTime(player, this);
        if (elapsed == -1) {return;}
        if ( isAllCardMax() || isTotalMax() ) {return;}
        // For example, a time of 60 with 45 elapsed offers a reopen with 15 left. Nothing is sent
        // once the time is used up.
        int remain = option.getTime() - elapsed;
        if (remain <= 0) {return;}
        String str = LanguageManager.varHandle(LanguageManager.getText("reopen-message"),"time",String.valueOf(remain));
        TextComponent message = new TextComponent(str);
        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/fcreopen " + getConfigName()));
        player.spigot().sendMessage(message);
    }

    /**
     * open skips timer registration because timers already exist. So the title is refreshed at
     * once from the cached elapsed time, and title refresh and the final close are switched back
     * on.
     */
    public void reopen(){
        open(player);
        timeRefresh(CacheManager.getTime(player, this));
        if (timers == null || timers.size() == 0) {return;}
        timers.forEach(timer -> timer.setDoGuiTitleRefresh(true));
        timers.get(timers.size() - 1).setDoGuiClose(true);
    }

    /**
     * 打开gui
     */
    public void open(@NotNull Player player){
        // Saved before the inventory opens so the close handler can restore it.
        offhand = player.getInventory().getItemInOffHand();
        player.openInventory(inv);
        GuiListener.registerListener(player,this);
        // Timers are created only on the first open of a timed board.
        if (option.isTimer() && timers.size() == 0) {
            timerRegister();
        }
    }

    /**
     * Timed boards are cached for the player before opening. A board with display enabled shows
     * the DisplayGui preview first, which opens this board when closed.
     */
    public static void openGui(Player player,Configuration configuration, String configName){
        MainGui gui = new MainGui(configuration,player, configName);
        if (gui.getOption().isTimer()) {
            CacheManager.addCache(player,gui);
        }

        if (gui.option.isDisplay()) {
            DisplayGui.openGui(gui);
        }else {
            gui.open(player);
        }
    }

    /**
     * 时间耗尽时关闭gui
     */
    @Override
    public void closeGui(){
        // Used when time runs out; closeGuiTemp closes the same way but without the message, for
        // auto close.
        player.closeInventory();
        player.sendMessage(LanguageManager.getText("main-gui-time-runs-out"));
    }

    private void closeGuiTemp(){
        player.closeInventory();
    }

    private void timerRegister(){
        // Timers 0 through the option time each refresh the title and update the cache, and the
        // last also closes the board. For example, a time of 30 gives 31 timers with timer 30
        // closing.
        for (int i = 0; i <= option.getTime(); i++) {
            timers.add(new Timer(this, i));
            timers.get(timers.size() - 1).guiTitleRefreshTaskRegister();
            timers.get(timers.size() - 1).cacheTaskRegister();
        }
        timers.get(timers.size() - 1).guiCloseTaskRegister();
    }
    private void timerUnregister(){
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancelAllTask();
        }

    }

    public void timerClearCache(){
        // Stops cache updates on every timer while title refresh and close keep running.
        timers.forEach(timer -> timer.setDoCacheTask(false));
    }

    /**
     * 刷新标题
     * @param time 已经过的时间
     */
    @Override
    public void timeRefresh(int time){
        // The countdown is the option time minus time, so 60 and 20 shows 40. The title is passed
        // at creation, so a new inventory is built, opened and its unopened cards redrawn.
        String title = option.getTitle(player) + LanguageManager.getText("main-gui-title-timer") + (option.getTime() - time);
        Inventory newInv = Bukkit.createInventory(null, 54,FlipCard.parseColor(ConfigManager.getGui() + title));
        newInv.setContents(inv.getContents());
        inv = newInv;
        causeToTimer = true;
        player.openInventory(inv);
        refreshGui();
    }

    @Override
    public Inventory getInv(){
        return this.inv;
    }

    @Override
    public Player getPlayer(){
        return this.player;
    }

    /**
     * 刷新翻牌面板
     */
    public void refreshGui(){
        for (Card card : cards) {
            for (int slot : cardSlotMap.get(card)) {
                // Opened slots keep whatever the flip left there and are not overwritten by card
                // art.
                if (openedSlotList.contains(slot)) {continue;}
                inv.setItem(slot, card.getItemStack());
            }
        }
    }

    /**
     * 格子取得卡片
     * @param slot 格子
     * @return 卡片
     */
    public Card getCardBySlot(int slot){
        // Linear scan over the cards; returns null when no card holds the slot, and the callers
        // shown pass only used slots.
        Card card = null;
        for (Card candidate : cardSlotMap.keySet()) {
            if (cardSlotMap.get(candidate).contains(slot)) {
                card = candidate;
                break;
            }
        }
        return card;
    }

    /**
     * 是否所有卡片都达到最大次数
     * @return boolean
     */
    private boolean isAllCardMax(){
        // True only when every card's times is above its max. With no cards the loop does not run
        // and the method returns true.
        for (Card card : cards) {
            if (card.getTimes() <= card.getMax()) {
                return false;
            }
        }

        return true;
    }
    private boolean isTotalMax(){
        // For example, a total max of 3 turns true after three flips, while -1 never counts as
        // reached.
        return totalTimes <= 0 && totalTimes != -1;
    }

    /**
     * The slot must be a used slot; other slots have no reward mapped.
     */
    public ItemStack getAwardItemStackBySlot(int slot){
        return slotAwardMap.get(slot).getItemStack();
    }

    public Reward getAwardBySlot(int slot){
        return slotAwardMap.get(slot);
    }

    public List<Integer> getUsedSlotList() {
        return usedSlotList;
    }

    public Option getOption() {
        return option;
    }

    /**
     * Returns the live map, which DisplayGui copies before shuffling.
     */
    public Map<Integer, Reward> getSlotAwardMap() {
        return slotAwardMap;
    }

    @Override
    public String getConfigName() {
        return configName;
    }
}
