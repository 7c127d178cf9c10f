// Stand-in for the EcoArmor API: only what FlipCard calls.
package com.willfp.ecoarmor.sets;

import stub.plugins.StandIns;

public final class ArmorSets {
    private ArmorSets() {
    }

    public static ArmorSet getByID(String setId) {
        if (setId == null) {
            return null;
        }
        for (String hookId : StandIns.hookIds(ArmorSet.PLUGIN)) {
            if (hookId.startsWith(setId + ";;")) {
                return new ArmorSet(setId);
            }
        }
        return null;
    }
}
