// Stand-in for the Paper API: where plugins offer services to each other.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

public final class ServicesManager {

    private final List<RegisteredServiceProvider<?>> registrations = new ArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Plugin and priority are ignored, so getRegistration gives the first registered provider;
        // Paper gives the highest-priority one.
        registrations.add(new RegisteredServiceProvider<>(service, provider));
    }

    public void unregister(Class<?> service, Object provider) {
        registrations.removeIf(registration -> registration.getService() == service && registration.getProvider() == provider);
    }

    /**
     * The first provider registered for the service, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.stream()
                .filter(registration -> registration.getService() == service)
                .findFirst()
                .orElse(null);
    }
}
