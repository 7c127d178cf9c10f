// Stand-in for the Bukkit API: YAML files on snakeyaml; a map marked "==: org.bukkit.inventory.ItemStack" is an item.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** An unreadable or missing file gives an empty configuration, with the reason logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing file is logged here too, where Bukkit stays silent about it.
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public void loadFromString(String text) {
        map.clear();
        Object root = new Yaml().load(text);
        // A top level that is not a map leaves the configuration empty, where Bukkit throws.
        if (root instanceof Map<?, ?> values) {
            for (Map.Entry<?, ?> entry : values.entrySet()) set(String.valueOf(entry.getKey()), convert(entry.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value) {
        if (value instanceof Map<?, ?> values) {
            if ("org.bukkit.inventory.ItemStack".equals(values.get("=="))) return ItemStack.deserialize((Map<String, Object>) values);
            Map<Object, Object> converted = new java.util.LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : values.entrySet()) converted.put(entry.getKey(), convert(entry.getValue()));
            return converted;
        }
        return value;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(4096);
        return map.isEmpty() ? "" : new Yaml(options).dump(toMap());
    }
}
