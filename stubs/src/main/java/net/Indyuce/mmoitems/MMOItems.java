// Stand-in for the MMOItems API: only what FlipCard calls.
package net.Indyuce.mmoitems;

import net.Indyuce.mmoitems.api.Type;
import net.Indyuce.mmoitems.manager.TypeManager;
import org.bukkit.inventory.ItemStack;
import stub.plugins.StandIns;

public class MMOItems {
    public static final String PLUGIN = "MMOItems";
    public static MMOItems plugin = new MMOItems();
    private final TypeManager types = new TypeManager();

    public TypeManager getTypes() {
        return types;
    }

    public ItemStack getItem(Type type, String id) {
        if (type == null || id == null) {
            return null;
        }
        return StandIns.hookItem(PLUGIN, type.getId() + ";;" + id);
    }

    public static String getID(ItemStack item) {
        String[] parts = split(item);
        return parts == null ? null : parts[1];
    }

    public static String getTypeName(ItemStack item) {
        String[] parts = split(item);
        return parts == null ? null : parts[0];
    }

    private static String[] split(ItemStack item) {
        String hookId = StandIns.hookId(PLUGIN, item);
        int at = hookId == null ? -1 : hookId.indexOf(";;");
        return at < 0 ? null : new String[] {hookId.substring(0, at), hookId.substring(at + 2)};
    }
}
