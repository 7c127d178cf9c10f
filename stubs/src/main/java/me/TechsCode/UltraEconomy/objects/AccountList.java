// Stand-in for the UltraEconomy API: only what FlipCard calls.
package me.TechsCode.UltraEconomy.objects;

import java.util.Optional;
import java.util.UUID;

public class AccountList {
    public Optional<Account> uuid(UUID player) {
        return player == null ? Optional.empty() : Optional.of(new Account(player));
    }
}
