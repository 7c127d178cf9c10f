// Stand-in shared state behind the plug-in API stand-ins: balances, hook items and placeholder expansions.
package stub.plugins;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.ServicePriority;
import org.yaml.snakeyaml.Yaml;

public final class StandIns {
    // plugin -> currency -> player -> amount; a currency is known once its map exists
    private static final Map<String, Map<String, Map<UUID, Double>>> BALANCES = new HashMap<>();
    // plugin -> hook id -> material
    private static final Map<String, Map<String, Material>> ITEMS = new HashMap<>();
    // lower-case identifier -> expansion; kept across start() since plug-ins register these
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new HashMap<>();

    private StandIns() {
    }

    public static void start(File serverFolder) {
        Map<String, Map<String, Material>> items = new HashMap<>();
        File file = new File(serverFolder, "hook-items.yml");
        if (file.isFile()) {
            Object root;
            try (InputStream in = new FileInputStream(file)) {
                root = new Yaml().load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            if (root instanceof Map<?, ?> plugins) {
                for (Map.Entry<?, ?> plugin : plugins.entrySet()) {
                    if (!(plugin.getValue() instanceof Map<?, ?> ids)) {
                        continue;
                    }
                    Map<String, Material> defined = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> id : ids.entrySet()) {
                        String name = String.valueOf(id.getValue()).trim().toUpperCase(Locale.ROOT);
                        Material material = Material.getMaterial(name);
                        if (material == null) {
                            System.err.println("[StandIns] hook-items.yml: unknown material " + name
                                    + " for " + plugin.getKey() + " " + id.getKey());
                            continue;
                        }
                        defined.put(String.valueOf(id.getKey()), material);
                    }
                    items.put(String.valueOf(plugin.getKey()), defined);
                }
            }
        }
        synchronized (StandIns.class) {
            BALANCES.clear();
            ITEMS.clear();
            ITEMS.putAll(items);
        }
        Bukkit.getServicesManager().register(Economy.class, new VaultEconomy(),
                Bukkit.getPluginManager().getPlugin("Vault"), ServicePriority.Normal);
    }

    public static synchronized Double balance(String plugin, String currency, UUID player) {
        Map<UUID, Double> accounts = accounts(plugin, currency, false);
        if (accounts == null) {
            return null;
        }
        return accounts.getOrDefault(player, 0.0);
    }

    public static synchronized void setBalance(String plugin, String currency, UUID player, double amount) {
        accounts(plugin, currency, true).put(player, amount);
    }

    public static synchronized boolean hasCurrency(String plugin, String currency) {
        return accounts(plugin, currency, false) != null;
    }

    private static Map<UUID, Double> accounts(String plugin, String currency, boolean create) {
        Map<String, Map<UUID, Double>> currencies = BALANCES.get(plugin);
        if (currencies == null) {
            if (!create && !currency.isEmpty()) {
                return null;
            }
            currencies = new HashMap<>();
            BALANCES.put(plugin, currencies);
        }
        Map<UUID, Double> accounts = currencies.get(currency);
        if (accounts == null) {
            if (!create && !currency.isEmpty()) {
                return null;
            }
            accounts = new HashMap<>();
            currencies.put(currency, accounts);
        }
        return accounts;
    }

    public static synchronized ItemStack hookItem(String plugin, String id) {
        Map<String, Material> defined = ITEMS.get(plugin);
        Material material = defined == null || id == null ? null : defined.get(id);
        if (material == null) {
            return null;
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }
        meta.setHook(plugin, id);
        meta.setDisplayName(id);
        item.setItemMeta(meta);
        return item;
    }

    public static String hookId(String plugin, ItemStack item) {
        if (item == null) {
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !plugin.equals(meta.getHookPlugin())) {
            return null;
        }
        return meta.getHookId();
    }

    public static synchronized Set<String> hookIds(String plugin) {
        Map<String, Material> defined = ITEMS.get(plugin);
        return defined == null ? new TreeSet<>() : new TreeSet<>(defined.keySet());
    }

    public static synchronized boolean addExpansion(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    public static synchronized PlaceholderExpansion expansion(String identifier) {
        return EXPANSIONS.get(identifier.toLowerCase(Locale.ROOT));
    }
}
