// Stand-in for the CoinsEngine API: only what FlipCard calls.
package su.nightexpress.coinsengine.api;

import org.bukkit.entity.Player;
import stub.plugins.StandIns;
import su.nightexpress.coinsengine.api.currency.Currency;

/**
 * Reads and lowers CoinsEngine balances kept in StandIns by currency and player; missing balances
 * read as zero.
 */
public final class CoinsEngineAPI {
    private static final String PLUGIN = "CoinsEngine";

    private CoinsEngineAPI() {
    }

    public static Currency getCurrency(String id) {
        return id != null && StandIns.hasCurrency(PLUGIN, id) ? new Currency(id) : null;
    }

    public static double getBalance(Player player, Currency currency) {
        Double balance = StandIns.balance(PLUGIN, currency.getId(), player.getUniqueId());
        return balance == null ? 0 : balance;
    }

    public static void removeBalance(Player player, Currency currency, double amount) {
        synchronized (StandIns.class) {
            double left = Math.max(0, getBalance(player, currency) - amount);
            StandIns.setBalance(PLUGIN, currency.getId(), player.getUniqueId(), left);
        }
    }
}
