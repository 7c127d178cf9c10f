// Stand-in for the EcoBits API: only what FlipCard calls.
package com.willfp.ecobits.currencies;

import stub.plugins.StandIns;

public final class Currencies {
    private Currencies() {
    }

    public static Currency getByID(String id) {
        return id != null && StandIns.hasCurrency(Currency.PLUGIN, id) ? new Currency(id) : null;
    }
}
