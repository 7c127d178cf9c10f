/*
 * Checks whether a player can pay a cost and, when asked, takes it. One getPrice overload covers
 * currency plugins chosen by name, one covers vanilla experience or levels, one covers custom
 * plugin items matched through CheckValidHook, and one covers copies of a reference stack. Each
 * returns true when the player holds at least the price. The take flag decides whether the amount
 * is also deducted, so a caller can test affordability first and charge later with the same
 * arguments. The currency and item overloads reject a negative price, and an unsupported type
 * returns false after a checkError report.
 */
package cn.melvetro.flipcard.hooks;

import cn.melvetro.flipcard.FlipCard;

import com.willfp.ecobits.currencies.Currencies;
import com.willfp.ecobits.currencies.CurrencyUtils;

import dev.unnm3d.rediseconomy.api.RedisEconomyAPI;

import java.math.BigDecimal;

import me.TechsCode.UltraEconomy.UltraEconomy;
import me.qKing12.RoyaleEconomy.API.MultiCurrencyHandler;

import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

import ru.soknight.peconomy.api.PEconomyAPI;
import ru.soknight.peconomy.database.model.WalletModel;

import su.nightexpress.coinsengine.api.CoinsEngineAPI;
import su.nightexpress.coinsengine.api.currency.Currency;
import su.nightexpress.gamepoints.api.GamePointsAPI;
import su.nightexpress.gamepoints.data.PointUser;

public class PriceHook {
    /**
     * costID names a currency inside the chosen plugin. The Vault, PlayerPoints and GamePoints
     * branches do not read it.
     */
    public static boolean getPrice(final String type, final String costID, final Player player, final double price, final boolean take) {
        if (price < 0) {
            return false;
        }
        // The plugin name is also the switch key below, so it must be spelled as the plugin
        // registers itself, for example "Vault".
        if (!FlipCard.instance.getServer().getPluginManager().isPluginEnabled(type)) {
            FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: Your server don't have " + type + " plugin, but your UI config try use its hook!");
            return false;
        }
        switch (type) {
            case "Vault" -> {
                // Vault holds no balances itself; it exposes whichever economy plugin registered
                // an Economy service, and the registration is null when none did.
                final RegisteredServiceProvider<Economy> registration = FlipCard.instance.getServer().getServicesManager().getRegistration(Economy.class);
                if (registration == null) {
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cCan not hook into Vault plugin, Vault is a API plugin, maybe you didn't install a Vault-based economy plugin in your server!");
                    return false;
                }
                final Economy economy = registration.getProvider();
                if (economy.has(player, price)) {
                    if (take) {
                        economy.withdrawPlayer(player, price);
                    }
                    return true;
                }
                return false;
            }
            case "PlayerPoints" -> {
                final PlayerPoints playerPoints = PlayerPoints.getInstance();
                if (playerPoints == null) {
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cCan not hook into PlayerPoints plugin, maybe your are using old version, please try update it to newer version!");
                    return false;
                }
                // Balances are looked up by the player's UUID.
                if (playerPoints.getAPI().look(player.getUniqueId()) >= price) {
                    if (take) {
                        // Points are whole numbers, so the amount taken is the price cast to int:
                        // a price of 9.5 is checked as 9.5 but takes 9.
                        playerPoints.getAPI().take(player.getUniqueId(), (int) price);
                    }
                    return true;
                }
                return false;
            }
            case "CoinsEngine" -> {
                final Currency currency = CoinsEngineAPI.getCurrency(costID);
                if (currency == null) {
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cCan not find currency " + costID + " in CoinsEngine plugin!");
                    return false;
                }
                if (CoinsEngineAPI.getBalance(player, currency) >= price) {
                    if (take) {
                        CoinsEngineAPI.removeBalance(player, currency, price);
                    }
                    return true;
                }
                return false;
            }
            case "UltraEconomy" -> {
                if (UltraEconomy.getAPI() == null) {
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cCan not hook into UltraEconomy plugin!");
                    return false;
                }
                // The currency lookup returns an Optional, and testing it here means the later
                // get() calls on that currency cannot fail for an unknown name.
                if (!UltraEconomy.getAPI().getCurrencies().name(costID).isPresent()) {
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[FlipCard] §cCan not find currency " + costID + " in UltraEconomy plugin!");
                    return false;
                }
                if (UltraEconomy.getAPI().getAccounts().uuid(player.getUniqueId()).get().getBalance(UltraEconomy.getAPI().getCurrencies().name(costID).get()).getOnHand() >= price) {
                    if (take) {
                        // The deduction comes out of the on-hand balance, the same figure checked
                        // above, and the price is narrowed to float for this API.
                        UltraEconomy.getAPI().getAccounts().uuid(player.getUniqueId()).get().getBalance(UltraEconomy.getAPI().getCurrencies().name(costID).get()).removeHand((float) price);
                    }
                    return true;
                }
                return false;
            }
            case "GamePoints" -> {
                final PointUser pointUser = GamePointsAPI.getUserData(player);
                if (pointUser.getBalance() >= price) {
                    if (take) {
                        // As with PlayerPoints, the points taken are the price cast to int.
                        pointUser.takePoints((int) price);
                    }
                    return true;
                }
                return false;
            }
            case "EcoBits" -> {
                // The currency is looked up by ID again at each use below. Its balance is a
                // BigDecimal, compared here as a double.
                if (Currencies.getByID(costID) == null) {
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cCan not find currency " + costID + " in EcoBits plugin!");
                    return false;
                }

                if (CurrencyUtils.getBalance(player, Currencies.getByID(costID)).doubleValue() >= price) {
                    if (take) {
                        // Payment is a balance adjustment by the negated price: a price of 25.0
                        // becomes an adjustment of -25.0.
                        CurrencyUtils.adjustBalance(player, Currencies.getByID(costID), BigDecimal.valueOf(-price));
                    }
                    return true;
                }
                return false;
            }
            case "PEconomy" -> {
                final PEconomyAPI api = PEconomyAPI.get();
                if (api == null) {
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cCan not hook into PEconomy plugin!");
                    return false;
                }
                // PEconomy wallets are keyed by player name rather than UUID, and amounts are
                // ints. After takeAmount, the changed wallet is passed back through updateWallet.
                if (api.hasAmount(player.getName(), costID, (int) price)) {
                    if (take) {
                        final WalletModel wallet = api.getWallet(player.getName());
                        wallet.takeAmount(costID, (int) price);
                        api.updateWallet(wallet);
                    }
                    return true;
                }
                return false;
            }
            case "RedisEconomy" -> {
                final RedisEconomyAPI api = RedisEconomyAPI.getAPI();
                if (api == null) {
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cCan not hook into RedisEconomy plugin!");
                    return false;
                }
                // Without an economy-type ("default") the vault currency is used.
                final dev.unnm3d.rediseconomy.currency.Currency currency = api.getCurrencyByName(costID.equals("default") ? "vault" : costID);
                if (currency == null) {
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cCan not find currency " + costID + " in RedisEconomy plugin!");
                    return false;
                }
                if (currency.getBalance(player) >= price) {
                    if (take) {
                        currency.withdrawPlayer(player, price);
                    }
                    return true;
                }
                return false;
            }
            case "RoyaleEconomy" -> {
                // RoyaleEconomy keys balances by the player's UUID in string form.
                final me.qKing12.RoyaleEconomy.API.Currency currency = MultiCurrencyHandler.findCurrencyById(costID);
                if (currency == null) {
                    FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cCan not find currency " + costID + " in RoyaleEconomy plugin!");
                    return false;
                }
                if (currency.getAmount(player.getUniqueId().toString()) >= price) {
                    if (take) {
                        currency.removeAmount(player.getUniqueId().toString(), price);
                    }
                    return true;
                }
                return false;
            }
            default -> {
                FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: You set hook plugin to " + type + " in UI config, however for now FlipCard does not support it!");
                return false;
            }
        }
    }

    /**
     * Vanilla costs: the type is lower-cased first, so "EXP" and "exp" both match.
     */
    public static boolean getPrice(final String type, final Player player, final int price, final boolean take) {
        final String lowerType = type.toLowerCase();
        switch (lowerType) {
            case "exp" -> {
                // "exp" compares against total experience points, and taking passes the negated
                // price to giveExp: a price of 30 gives -30 points.
                if (player.getTotalExperience() >= price) {
                    if (take) {
                        player.giveExp(-price);
                    }
                    return true;
                }
                return false;
            }
            case "levels" -> {
                // "levels" compares whole levels and removes them by giving the negated price as
                // levels.
                if (player.getLevel() >= price) {
                    if (take) {
                        player.giveExpLevels(-price);
                    }
                    return true;
                }
                return false;
            }
            default -> {
                FlipCard.checkError("§x§9§8§F§B§9§8[FlipCard] §cError: You set economy type to " + lowerType + " in UI config, however for now FlipCard does not support it!");
                return false;
            }
        }
    }

    /**
     * Charges plugin items. id is the key that CheckValidHook produces for the same type, such as
     * "SWORD;;FIRE_BLADE" for MMOItems, and price is a count of items. Only storage contents are
     * scanned, not armor or offhand slots. Matches are summed first; then, if take is set, stacks
     * are drained in slot order.
     */
    public static boolean getPrice(final String type, final String id, final Player player, int price, final boolean take) {
        if (price < 0) {
            return false;
        }
        final ItemStack[] items = player.getInventory().getStorageContents();
        int priceStore = 0;
        if (id == null) {
            return false;
        }
        for (final ItemStack item : items) {
            if (item != null && !item.getType().isAir()) {
                // Each stack is cloned at amount 1 before lookup, so the hook sees a single item
                // while the player's own stack keeps its amount during counting.
                final ItemStack onceitem = item.clone();
                onceitem.setAmount(1);
                final String itemID = CheckValidHook.checkValid(type, onceitem);
                if (itemID != null && itemID.equals(id)) {
                    priceStore += item.getAmount();
                } else if (onceitem == ItemsHook.getHookItem(type, id)) {
                    priceStore += item.getAmount();
                }
            }
        }
        // Example: matching stacks of 40 and 30 give priceStore 70, so a price of 50 passes.
        if (priceStore >= price) {
            if (take) {
                for (int i = 0; i < items.length; ++i) {
                    if (items[i] != null && !items[i].getType().isAir()) {
                        final ItemStack onceitem = items[i].clone();
                        onceitem.setAmount(1);
                        final String itemID = CheckValidHook.checkValid(type, onceitem);
                        // The draining pass matches only by the hook ID.
                        if (itemID == null || !itemID.equals(id)) {
                            continue;
                        }
                        // Tracing a price of 50: the first stack of 40 is below the price, so the
                        // price drops to 10 and that stack is emptied. The second stack of 30
                        // covers the rest and is left at 20, and the loop stops.
                        if (items[i].getAmount() >= price) {
                            items[i].setAmount(items[i].getAmount() - price);
                            break;
                        }
                        price -= items[i].getAmount();
                        items[i].setAmount(0);
                    }
                }
                // The array is written back so the inventory holds the reduced and emptied stacks.
                player.getInventory().setStorageContents(items);
                return true;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same count-then-drain steps as the overload above, but matches with
     * ItemStack.equals against a reference stack instead of a hook ID. Each inventory stack is
     * compared at amount 1, and equals also compares amounts, so id should itself have amount 1 to
     * match anything.
     */
    public static boolean getPrice(final Player player, final ItemStack id, int price, final boolean take) {
        if (price < 0) {
            return false;
        }
        final ItemStack[] items = player.getInventory().getStorageContents();
        int priceStore = 0;
        if (id == null) {
            return false;
        }
        for (final ItemStack item : items) {
            if (item != null && !item.getType().isAir()) {
                final ItemStack onceitem = item.clone();
                onceitem.setAmount(1);
                if (onceitem.equals(id)) {
                    priceStore += item.getAmount();
                }
            }
        }
        if (priceStore >= price) {
            if (take) {
                for (int i = 0; i < items.length; ++i) {
                    if (items[i] != null && !items[i].getType().isAir()) {
                        final ItemStack onceitem = items[i].clone();
                        onceitem.setAmount(1);
                        if (!onceitem.equals(id)) {
                            continue;
                        }
                        // When this stack covers the remaining price it is reduced and draining
                        // stops; otherwise it is emptied and the remainder carries on to the next
                        // match.
                        if (items[i].getAmount() >= price) {
                            items[i].setAmount(items[i].getAmount() - price);
                            break;
                        }
                        price -= items[i].getAmount();
                        items[i].setAmount(0);
                    }
                }
                player.getInventory().setStorageContents(items);
                return true;
            }
            return true;
        } else {
            return false;
        }
    }
}
