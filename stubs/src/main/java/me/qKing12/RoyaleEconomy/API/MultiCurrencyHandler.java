// Stand-in for the RoyaleEconomy API: only what FlipCard calls.
package me.qKing12.RoyaleEconomy.API;

import stub.plugins.StandIns;

public final class MultiCurrencyHandler {
    private MultiCurrencyHandler() {
    }

    public static Currency findCurrencyById(String id) {
        return id != null && StandIns.hasCurrency(Currency.PLUGIN, id) ? new Currency(id) : null;
    }
}
