// Stand-in for the UltraEconomy API: only what FlipCard calls.
package me.TechsCode.UltraEconomy.objects;

import java.util.Optional;

import stub.plugins.StandIns;

public class CurrencyList {
    public Optional<Currency> name(String name) {
        if (name == null || !StandIns.hasCurrency(Currency.PLUGIN, name)) {
            return Optional.empty();
        }
        return Optional.of(new Currency(name));
    }
}
