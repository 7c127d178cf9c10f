// Stand-in for the RedisEconomy API: only what FlipCard calls.
package dev.unnm3d.rediseconomy.currency;

import org.bukkit.OfflinePlayer;
import stub.plugins.StandIns;

public class Currency {
    public static final String PLUGIN = "RedisEconomy";
    private final String name;

    public Currency(String name) {
        this.name = name;
    }

    public String getCurrencyName() {
        return name;
    }

    public double getBalance(OfflinePlayer player) {
        Double balance = StandIns.balance(PLUGIN, name, player.getUniqueId());
        return balance == null ? 0 : balance;
    }

    public boolean withdrawPlayer(OfflinePlayer player, double amount) {
        synchronized (StandIns.class) {
            double balance = getBalance(player);
            if (amount < 0 || balance < amount) {
                return false;
            }
            StandIns.setBalance(PLUGIN, name, player.getUniqueId(), balance - amount);
            return true;
        }
    }
}
