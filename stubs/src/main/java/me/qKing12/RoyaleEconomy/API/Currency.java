// Stand-in for the RoyaleEconomy API: only what FlipCard calls.
package me.qKing12.RoyaleEconomy.API;

import java.util.UUID;

import stub.plugins.StandIns;

public class Currency {
    static final String PLUGIN = "RoyaleEconomy";
    private final String id;

    public Currency(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public double getAmount(String uuid) {
        Double balance = StandIns.balance(PLUGIN, id, UUID.fromString(uuid));
        return balance == null ? 0 : balance;
    }

    public void removeAmount(String uuid, double amount) {
        synchronized (StandIns.class) {
            double left = Math.max(0, getAmount(uuid) - amount);
            StandIns.setBalance(PLUGIN, id, UUID.fromString(uuid), left);
        }
    }
}
