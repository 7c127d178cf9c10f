// Stand-in for the Bukkit API: one provider per service, the highest priority wins.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        RegisteredServiceProvider<?> old = providers.get(service);
        // Drops the losing provider outright, where Bukkit keeps every registration and ranks
        // them.
        if (old == null || old.getPriority().compareTo(priority) <= 0) providers.put(service, new RegisteredServiceProvider<>(provider, priority));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
