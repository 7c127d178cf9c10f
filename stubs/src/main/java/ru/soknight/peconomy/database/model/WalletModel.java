// Stand-in for the PEconomy API: only what FlipCard calls.
package ru.soknight.peconomy.database.model;

import java.util.HashMap;
import java.util.Map;

public class WalletModel {
    private final String owner;
    // amounts taken per currency, applied by PEconomyAPI.updateWallet
    private final Map<String, Integer> taken = new HashMap<>();

    public WalletModel(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public Map<String, Integer> getTaken() {
        return taken;
    }

    public void takeAmount(String currency, int amount) {
        taken.merge(currency, amount, Integer::sum);
    }
}
