// Stand-in for the EcoItems API: only what FlipCard calls.
package com.willfp.ecoitems.items;

import stub.plugins.StandIns;

public final class EcoItems {
    private EcoItems() {
    }

    public static EcoItem getByID(String id) {
        return StandIns.hookItem(EcoItem.PLUGIN, id) == null ? null : new EcoItem(id);
    }
}
