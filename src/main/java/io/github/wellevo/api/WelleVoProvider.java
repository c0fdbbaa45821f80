package io.github.wellevo.api;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class WelleVoProvider {

    private WelleVoProvider() {
    }

    /**
     * Empty when WelleVo is not enabled, since the API is only registered on enable.
     */
    public static Optional<WelleVoApi> get() {
        final RegisteredServiceProvider<WelleVoApi> registration = Bukkit.getServicesManager()
                .getRegistration(WelleVoApi.class);
        return registration == null ? Optional.empty() : Optional.of(registration.getProvider());
    }
}
