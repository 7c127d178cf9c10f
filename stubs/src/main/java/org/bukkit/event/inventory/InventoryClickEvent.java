// Stand-in for the Bukkit API: a click on a slot of the inventory a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {
    private final Player player;
    private final Inventory inventory;
    private final int slot;
    private boolean cancelled;

    /**
     * Built from player, inventory and slot alone, without the view, click type or action Bukkit's
     * event carries.
     */
    public InventoryClickEvent(Player player, Inventory inventory, int slot) {
        this.player = player;
        this.inventory = inventory;
        this.slot = slot;
    }

    public Player getWhoClicked() {
        return player;
    }

    public Inventory getClickedInventory() {
        return inventory;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
