/*
 * Shows a preview of a flip-card board before play. It copies the main board's card layout into
 * its own 54-slot inventory and builds a reward map whose rewards are shuffled only among slots
 * holding equal cards. On open it shows the inventory, registers with the listener, starts the
 * first display animation and schedules a chain of timers. The timers count down in the title, run
 * a second animation and finally close the screen. A real close cancels the timers, plays a close
 * animation and reopens the main board.
 */
package cn.melvetro.flipcard.gui;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.listener.GuiListener;
import cn.melvetro.flipcard.manager.AnimateManager;
import cn.melvetro.flipcard.manager.ConfigManager;
import cn.melvetro.flipcard.manager.LanguageManager;
import cn.melvetro.flipcard.util.Reward;
import cn.melvetro.flipcard.util.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class DisplayGui implements InvGui,TimerGui {


    private MainGui mainGui;
    private Inventory inv;
    private List<Integer> usedSlotList;
    /**
     * Own copy of the main board's slot-to-reward map, reordered by slotAwardMapRebuild, so the
     * main board's map keeps its order.
     */
    private Map<Integer, Reward> slotAwardMap;
    private List<Timer> timers = new ArrayList<>();
    /**
     * Set just before timeRefresh opens a replacement inventory, so the next close event, caused
     * by that swap, is skipped once.
     */
    private boolean causeToTimer = false;
    public DisplayGui(MainGui mainGui){
        this.mainGui = mainGui;
        this.inv = guiConstruct();
        slotAwardMapRebuild();
    }

    private Inventory guiConstruct(){
        usedSlotList = mainGui.getUsedSlotList();
        Inventory inv = Bukkit.createInventory(null, 54, FlipCard.parseColor(ConfigManager.getGui() + mainGui.getOption().getTitle(getPlayer())));
        for (int slot : usedSlotList) {
            inv.setItem(slot, mainGui.getCardBySlot(slot).getItemStack());
        }
        return inv;

    }

    private void slotAwardMapRebuild(){
        slotAwardMap = new HashMap<>(mainGui.getSlotAwardMap());
        // Runs n*n/2 random pair picks for n mapped slots, so 4 slots give 8 picks. A pair is
        // swapped only if both slots hold equal cards, so rewards move only between slots of the
        // same card. Picks can repeat or hit the same slot twice.
        for (int i = 0 ; i < slotAwardMap.size() * slotAwardMap.size() / 2; i++) {
            int index1 = (int) (Math.random() * usedSlotList.size());
            int index2 = (int) (Math.random() * usedSlotList.size());
            int slot1 = usedSlotList.get(index1);
            int slot2 = usedSlotList.get(index2);
            if (mainGui.getCardBySlot(slot1).equals(mainGui.getCardBySlot(slot2))) {
                Reward rewardTemp = slotAwardMap.get(slot1);
                slotAwardMap.put(slot1, slotAwardMap.get(slot2));
                slotAwardMap.put(slot2, rewardTemp);
            }
        }
    }

    /**
     * Clicks do nothing on the preview.
     */
    @Override
    public void clickEventHandle(int slot) {
    }
    private void timerRegister(){
        // Timers 0 through the display time each refresh the title, and the last of them also runs
        // the second display animation. Two more timers follow, and the final one closes the
        // screen. For example, a display time of 5 gives timers 0 to 7, with timer 7 closing.
        for (int i = 0; i <= ConfigManager.getDisplayTime(); i++) {
            timers.add(new Timer(this, i));
            timers.get(timers.size() - 1).guiTitleRefreshTaskRegister();

        }
        timers.get(timers.size() - 1).displayAnimate2TaskRegister();
        for (int i = ConfigManager.getDisplayTime() + 1; i <=  ConfigManager.getDisplayTime() + 2; i++) {
            timers.add(new Timer(this, i));
        }
        timers.get(timers.size() - 1).guiCloseTaskRegister();
    }

    private void timerUnregister(){
        for (int i = 0; i < timers.size(); i++) {
            timers.get(i).cancelAllTask();
        }
    }
    @Override
    public boolean closeEventHandle() {
        if (causeToTimer) {
            causeToTimer = false;
            return false;
        }
        // A genuine close cancels every pending timer task before going back to the main board.
        timerUnregister();
        AnimateManager.DisplayCloseAnimateTask(getPlayer());
        // The main board opens 20 ticks after the close animation is started.
        new BukkitRunnable() {
            @Override
            public void run() {
                mainGui.open(getPlayer());
            }
        }.runTaskLater(FlipCard.instance, 20);
        return true;

    }

    @Override
    public Inventory getInv() {
        return inv;
    }

    @Override
    public Player getPlayer() {
        return mainGui.getPlayer();
    }

    @Override
    public void timeRefresh(int time) {
        String title;
        // Remaining is the display time minus time, so a display time of 5 at time 3 shows 2. Zero
        // or less switches to the plain display title.
        if (ConfigManager.getDisplayTime() - time > 0) {
            title = mainGui.getOption().getTitle(getPlayer()) + LanguageManager.getText("display-gui-title-timer") + (ConfigManager.getDisplayTime() - time);
        }else {
            title = mainGui.getOption().getTitle(getPlayer()) + LanguageManager.getText("display-gui-title");
        }
        // The title is passed at creation, so a new inventory is built with the same contents and
        // opened in place of the old one.
        Inventory newInv = Bukkit.createInventory(null, 54, FlipCard.parseColor(ConfigManager.getGui() + title));
        newInv.setContents(inv.getContents());
        inv = newInv;
        causeToTimer = true;
        mainGui.getPlayer().openInventory(inv);
    }

    /**
     * Opens the inventory and registers the listener before the first animation and the timers act
     * on it.
     */
    public void open(){
        mainGui.getPlayer().openInventory(inv);
        GuiListener.registerListener(mainGui.getPlayer(), this);
        AnimateManager.displayAnimate1(this);
        timerRegister();
    }

    public static void openGui(MainGui gui){
        DisplayGui displayGui = new DisplayGui(gui);
        displayGui.open();
    }

    @Override
    public void closeGui() {
        getMainGui().getPlayer().closeInventory();
    }

    public List<Integer> getUsedSlotList() {
        return usedSlotList;
    }

    public MainGui getMainGui() {
        return mainGui;
    }

    /**
     * The slot must be one of the used slots; others have no reward in the map.
     */
    public ItemStack getAwardItemStackBySlot(int slot){
        return slotAwardMap.get(slot).getItemStack();
    }

    public Reward getAwardBySlot(int slot){
        return slotAwardMap.get(slot);
    }

    @Override
    public String getConfigName() {
        return null;
    }

}
