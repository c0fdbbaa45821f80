// Stand-in for the Paper API: one provider registered for a service type.
package org.bukkit.plugin;

public final class RegisteredServiceProvider<T> {

    private final Class<T> service;
    private final T provider;

    RegisteredServiceProvider(Class<T> service, T provider) {
        this.service = service;
        this.provider = provider;
    }

    public Class<T> getService() {
        return service;
    }

    public T getProvider() {
        return provider;
    }
}
