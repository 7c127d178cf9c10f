/*
 * Contract for inventory screens: click and close handling, backing inventory, owning player.
 */
package cn.melvetro.flipcard.gui;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public interface InvGui {

    void clickEventHandle(int slot);

    boolean closeEventHandle();

    Inventory getInv();

    Player getPlayer();
}
