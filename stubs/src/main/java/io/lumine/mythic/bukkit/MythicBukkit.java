// Stand-in for the MythicMobs API: only what FlipCard calls.
package io.lumine.mythic.bukkit;

public class MythicBukkit {
    private static final MythicBukkit INSTANCE = new MythicBukkit();
    private final MythicItemManager itemManager = new MythicItemManager();

    public static MythicBukkit inst() {
        return INSTANCE;
    }

    public MythicItemManager getItemManager() {
        return itemManager;
    }
}
