// Stand-in for the EcoBits API: only what FlipCard calls.
package com.willfp.ecobits.currencies;

import java.math.BigDecimal;

import org.bukkit.OfflinePlayer;
import stub.plugins.StandIns;

public final class CurrencyUtils {
    private CurrencyUtils() {
    }

    public static BigDecimal getBalance(OfflinePlayer player, Currency currency) {
        Double balance = StandIns.balance(Currency.PLUGIN, currency.getId(), player.getUniqueId());
        return BigDecimal.valueOf(balance == null ? 0 : balance);
    }

    public static void adjustBalance(OfflinePlayer player, Currency currency, BigDecimal by) {
        synchronized (StandIns.class) {
            BigDecimal balance = getBalance(player, currency).add(by);
            StandIns.setBalance(Currency.PLUGIN, currency.getId(), player.getUniqueId(), balance.doubleValue());
        }
    }
}
