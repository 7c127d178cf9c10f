// Stand-in Vault Economy provider: balances of plugin "Vault" in StandIns.
package stub.plugins;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.OfflinePlayer;

public class VaultEconomy implements Economy {
    private static final String PLUGIN = "Vault";

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return StandIns.balance(PLUGIN, "", player.getUniqueId()) >= amount;
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        synchronized (StandIns.class) {
            double balance = StandIns.balance(PLUGIN, "", player.getUniqueId());
            if (amount < 0 || balance < amount) {
                return new EconomyResponse(0, balance, false);
            }
            StandIns.setBalance(PLUGIN, "", player.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, true);
        }
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        synchronized (StandIns.class) {
            double balance = StandIns.balance(PLUGIN, "", player.getUniqueId());
            if (amount < 0) {
                return new EconomyResponse(0, balance, false);
            }
            StandIns.setBalance(PLUGIN, "", player.getUniqueId(), balance + amount);
            return new EconomyResponse(amount, balance + amount, true);
        }
    }
}
