// Stand-in for the Bukkit API: name, lore, custom model data, and (stand-in only) the plug-in and id of a hook item.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Only plain fields, with no enchantments, item flags, attributes or persistent data as Bukkit's
 * meta has.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private String hookPlugin, hookId;

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    /** An empty list clears the lore, as on a server. */
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    public int getCustomModelData() {
        return customModelData == null ? 0 : customModelData;
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public void setHook(String plugin, String id) {
        hookPlugin = plugin;
        hookId = id;
    }

    public String getHookPlugin() {
        return hookPlugin;
    }

    public String getHookId() {
        return hookId;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta meta = (ItemMeta) super.clone();
            meta.lore = getLore();
            return meta;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", lore);
        if (customModelData != null) map.put("custom-model-data", customModelData);
        if (hookPlugin != null) map.put("hook", hookPlugin + ":" + hookId);
        return map;
    }

    @SuppressWarnings("unchecked")
    public void deserialize(Map<String, Object> map) {
        displayName = (String) map.get("display-name");
        setLore((List<String>) map.get("lore"));
        customModelData = (Integer) map.get("custom-model-data");
        if (map.get("hook") != null) {
            String[] hook = map.get("hook").toString().split(":", 2);
            setHook(hook[0], hook[1]);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemMeta m)) return false;
        return Objects.equals(getDisplayName(), m.getDisplayName()) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && Objects.equals(hookPlugin, m.hookPlugin)
                && Objects.equals(hookId, m.hookId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDisplayName(), lore, customModelData, hookPlugin, hookId);
    }
}
