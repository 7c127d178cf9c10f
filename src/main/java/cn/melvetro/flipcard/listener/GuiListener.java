package cn.melvetro.flipcard.listener;

import cn.melvetro.flipcard.gui.InvGui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class GuiListener implements Listener {

    private static Map<Player, InvGui> guiMap = new HashMap<>();

    public static void registerListener(Player player, InvGui gui) {
        guiMap.put(player, gui);
    }

    /**
     * No item can be taken while a board is open; a click on the board's own slots is handed on.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        InvGui gui = guiMap.get(e.getWhoClicked());
        if (gui == null) return;
        e.setCancelled(true);
        if (e.getClickedInventory() == gui.getInv()) {
            gui.clickEventHandle(e.getSlot());
        }
    }

    /**
     * The board is forgotten only on a real close; false means the close came from a title refresh.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        InvGui gui = guiMap.get(e.getPlayer());
        if (gui != null && gui.closeEventHandle()) {
            guiMap.remove(e.getPlayer());
        }
    }
}
