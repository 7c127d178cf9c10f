/*
 * Schedules one-shot delayed jobs for a timed GUI. Each register method queues a BukkitRunnable
 * that runs once after time seconds (time * 20 ticks) and then raises that job's flag. A job
 * checks its flag when it fires, so a job is stopped by clearing the flag and not by cancelling
 * the scheduled task. The cache job casts the GUI to MainGui and the animation job casts it to
 * DisplayGui.
 */
package cn.melvetro.flipcard.util;

import cn.melvetro.flipcard.FlipCard;
import cn.melvetro.flipcard.gui.DisplayGui;
import cn.melvetro.flipcard.gui.MainGui;
import cn.melvetro.flipcard.gui.TimerGui;
import cn.melvetro.flipcard.manager.AnimateManager;
import cn.melvetro.flipcard.manager.CacheManager;

import org.bukkit.scheduler.BukkitRunnable;

public class Timer {

    /**
     * Kept only so cancelAllTask can tell which jobs were registered.
     */
    private BukkitRunnable guiTitleRefreshTask;
    private BukkitRunnable guiCloseTask;
    private BukkitRunnable displayAnimate2Task;
    private BukkitRunnable cacheTask;
    /**
     * A job whose flag is false when it fires does nothing.
     */
    private boolean doGuiTitleRefresh = false;
    private boolean doGuiClose = false;
    private boolean doDisplayAnimate2 = false;
    private boolean doCacheTask = false;
    private TimerGui gui;
    /**
     * Delay in seconds for every job; also passed on to timeRefresh and updateCache.
     */
    private int time;

    public Timer(TimerGui gui, int time) {
        this.gui = gui;
        this.time = time;
    }

    public void guiTitleRefreshTaskRegister() {
        guiTitleRefreshTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!doGuiTitleRefresh) {
                    return;
                }
                gui.timeRefresh(time);
            }
        };
        // With time 5 the delay is 100 ticks, about five seconds at the normal tick rate.
        guiTitleRefreshTask.runTaskLater(FlipCard.instance, time * 20);
        doGuiTitleRefresh = true;
    }

    public void cacheTaskRegister() {
        cacheTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!doCacheTask) {
                    return;
                }
                CacheManager.updateCache(gui.getPlayer(), (MainGui) gui, time);
            }
        };
        cacheTask.runTaskLater(FlipCard.instance, time * 20);
        doCacheTask = true;
    }

    public void guiCloseTaskRegister() {
        guiCloseTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!doGuiClose) {
                    return;
                }
                gui.closeGui();
            }
        };
        guiCloseTask.runTaskLater(FlipCard.instance, time * 20);
        doGuiClose = true;
    }

    /**
     * Clears the flags of the registered title, close and animation jobs; the cache job is stopped
     * only through setDoCacheTask(false).
     */
    public void cancelAllTask() {
        if (guiTitleRefreshTask != null) {
            doGuiTitleRefresh = false;
        }
        if (guiCloseTask != null) {
            doGuiClose = false;
        }
        if (displayAnimate2Task != null) {
            doDisplayAnimate2 = false;
        }
    }

    public void setDoGuiTitleRefresh(boolean doGuiTitleRefresh) {
        this.doGuiTitleRefresh = doGuiTitleRefresh;
    }

    public void setDoGuiClose(boolean doGuiClose) {
        this.doGuiClose = doGuiClose;
    }

    public void setDoCacheTask(boolean doCacheTask) {
        this.doCacheTask = doCacheTask;
    }

    public void displayAnimate2TaskRegister() {
        displayAnimate2Task = new BukkitRunnable() {
            @Override
            public void run() {
                if (!doDisplayAnimate2) {
                    return;
                }
                AnimateManager.displayAnimate2((DisplayGui) gui);
            }
        };
        displayAnimate2Task.runTaskLater(FlipCard.instance, time * 20);
        doDisplayAnimate2 = true;
    }
}
