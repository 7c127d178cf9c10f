/*
 * Adds countdown title refresh, timeout close and config name to InvGui.
 */
package cn.melvetro.flipcard.gui;

public interface TimerGui extends InvGui {
        void timeRefresh(int time);
        void closeGui();
        String getConfigName();
}
