// Stand-in for the MMOItems API: only what FlipCard calls.
package net.Indyuce.mmoitems.manager;

import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;
import stub.plugins.StandIns;

public class TypeManager {
    public boolean has(String id) {
        if (id == null) {
            return false;
        }
        for (String hookId : StandIns.hookIds(MMOItems.PLUGIN)) {
            if (hookId.startsWith(id + ";;")) {
                return true;
            }
        }
        return false;
    }

    public void reload() {
        // types are read live from StandIns, so there is nothing to reload
    }

    public Type get(String id) {
        return has(id) ? new Type(id) : null;
    }
}
