// Stand-in for the UltraEconomy API: only what FlipCard calls.
package me.TechsCode.UltraEconomy;

import me.TechsCode.UltraEconomy.objects.AccountList;
import me.TechsCode.UltraEconomy.objects.CurrencyList;

public class UltraEconomy {
    private static final UltraEconomy API = new UltraEconomy();
    private final CurrencyList currencies = new CurrencyList();
    private final AccountList accounts = new AccountList();

    public static UltraEconomy getAPI() {
        return API;
    }

    public CurrencyList getCurrencies() {
        return currencies;
    }

    public AccountList getAccounts() {
        return accounts;
    }
}
