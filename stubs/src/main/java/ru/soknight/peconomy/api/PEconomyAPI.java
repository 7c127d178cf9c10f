// Stand-in for the PEconomy API: only what FlipCard calls.
package ru.soknight.peconomy.api;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import ru.soknight.peconomy.database.model.WalletModel;
import stub.plugins.StandIns;

public class PEconomyAPI {
    private static final String PLUGIN = "PEconomy";
    private static final PEconomyAPI API = new PEconomyAPI();

    public static PEconomyAPI get() {
        return API;
    }

    public boolean hasAmount(String playerName, String currency, int amount) {
        if (playerName == null || currency == null) {
            return false;
        }
        Double balance = StandIns.balance(PLUGIN, currency, uuidOf(playerName));
        return balance != null && balance >= amount;
    }

    public WalletModel getWallet(String playerName) {
        return new WalletModel(playerName);
    }

    public void updateWallet(WalletModel wallet) {
        UUID player = uuidOf(wallet.getOwner());
        synchronized (StandIns.class) {
            for (Map.Entry<String, Integer> taken : wallet.getTaken().entrySet()) {
                Double balance = StandIns.balance(PLUGIN, taken.getKey(), player);
                double left = (balance == null ? 0 : balance) - taken.getValue();
                StandIns.setBalance(PLUGIN, taken.getKey(), player, Math.max(0, left));
            }
        }
        wallet.getTaken().clear();
    }

    private static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
