// Stand-in for the Bukkit API: the root section of a configuration.
package org.bukkit.configuration;

public class Configuration extends ConfigurationSection {
    public Configuration() {
        super("");
    }
}
