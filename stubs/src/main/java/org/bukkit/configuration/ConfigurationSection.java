// Stand-in for the Bukkit API: a section of a configuration; keys in file order, paths split on '.'.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final String name;

    public ConfigurationSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection section) {
                for (String key : section.getKeys(true)) keys.add(entry.getKey() + "." + key);
            }
        }
        return keys;
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** A null value removes the key; a map becomes a section. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            if (!(map.get(head) instanceof ConfigurationSection)) {
                if (value == null) return;
                map.put(head, new ConfigurationSection(head));
            }
            ((ConfigurationSection) map.get(head)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map<?, ?> values && !values.containsKey("==")) {
            createSection(path, (Map<?, ?>) values);
        } else {
            map.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        return createSection(path, Map.of());
    }

    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection section = new ConfigurationSection(dot < 0 ? path : path.substring(dot + 1));
        for (Map.Entry<?, ?> entry : values.entrySet()) section.set(String.valueOf(entry.getKey()), entry.getValue());
        if (dot < 0) map.put(path, section);
        else set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    /**
     * A string that parses as a number counts here, so "5" gives 5, where Bukkit's getInt takes
     * only Number values and gives the default for "5".
     */
    public int getInt(String path, int def) {
        Double value = number(get(path));
        return value == null ? def : value.intValue();
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    /**
     * Strings parse as in getInt, where Bukkit gives the default for a string value.
     */
    public double getDouble(String path, double def) {
        Double value = number(get(path));
        return value == null ? def : value;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }

    /** Fresh, changeable lists, as on a server. */
    public List<String> getStringList(String path) {
        // Every non-null element but a section becomes its toString, so a map inside the list
        // turns into text, where Bukkit keeps only strings and primitive wrappers and skips the
        // rest.
        return list(path, value -> value instanceof ConfigurationSection ? null : value.toString());
    }

    public List<Integer> getIntegerList(String path) {
        return list(path, value -> number(value) == null ? null : number(value).intValue());
    }

    public List<Double> getDoubleList(String path) {
        return list(path, ConfigurationSection::number);
    }

    private <T> List<T> list(String path, Function<Object, T> convert) {
        List<T> result = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                T converted = value == null ? null : convert.apply(value);
                if (converted != null) result.add(converted);
            }
        }
        return result;
    }

    private static Double number(Object value) {
        if (value instanceof Number number) return number.doubleValue();
        if (value instanceof String string) {
            try {
                return Double.valueOf(string.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** Plain maps and lists, for writing. */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ConfigurationSection section) value = section.toMap();
            else if (value instanceof ItemStack item) value = item.serialize();
            result.put(entry.getKey(), value);
        }
        return result;
    }
}
