// Stand-in for the UltraEconomy API: only what FlipCard calls.
package me.TechsCode.UltraEconomy.objects;

import java.util.UUID;

import stub.plugins.StandIns;

public class Balance {
    private final UUID player;
    private final String currency;

    public Balance(UUID player, String currency) {
        this.player = player;
        this.currency = currency;
    }

    public double getOnHand() {
        Double balance = StandIns.balance(Currency.PLUGIN, currency, player);
        return balance == null ? 0 : balance;
    }

    public void removeHand(float amount) {
        synchronized (StandIns.class) {
            StandIns.setBalance(Currency.PLUGIN, currency, player, Math.max(0, getOnHand() - amount));
        }
    }
}
