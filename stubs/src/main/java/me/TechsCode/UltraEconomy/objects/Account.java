// Stand-in for the UltraEconomy API: only what FlipCard calls.
package me.TechsCode.UltraEconomy.objects;

import java.util.UUID;

public class Account {
    private final UUID player;

    public Account(UUID player) {
        this.player = player;
    }

    public Balance getBalance(Currency currency) {
        return new Balance(player, currency.getName());
    }
}
