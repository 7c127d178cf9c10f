// Stand-in for the Bukkit API.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;
    private final ServicePriority priority;

    /**
     * Keeps no plug-in or service type, unlike Bukkit's.
     */
    public RegisteredServiceProvider(T provider, ServicePriority priority) {
        this.provider = provider;
        this.priority = priority;
    }

    public T getProvider() {
        return provider;
    }

    public ServicePriority getPriority() {
        return priority;
    }
}
