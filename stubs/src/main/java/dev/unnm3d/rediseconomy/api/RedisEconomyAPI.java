// Stand-in for the RedisEconomy API: only what FlipCard calls.
package dev.unnm3d.rediseconomy.api;

import dev.unnm3d.rediseconomy.currency.Currency;
import stub.plugins.StandIns;

public class RedisEconomyAPI {
    private static final RedisEconomyAPI API = new RedisEconomyAPI();

    public static RedisEconomyAPI getAPI() {
        return API;
    }

    public Currency getCurrencyByName(String name) {
        return name != null && StandIns.hasCurrency(Currency.PLUGIN, name) ? new Currency(name) : null;
    }
}
