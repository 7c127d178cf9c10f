// Stand-in for the Bukkit API: a world by name.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

import stub.server.StubServer;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItem(Location location, ItemStack item) {
        StubServer.print("[" + name + "] dropped at " + location + ": " + StubServer.describe(item));
    }
}
