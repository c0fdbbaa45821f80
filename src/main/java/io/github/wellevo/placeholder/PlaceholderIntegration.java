/*
 * Manages the optional PlaceholderAPI expansion over the plugin's life. Each reload first removes
 * any expansion it registered before. It then registers a fresh one only when the configuration
 * flag is on and the PlaceholderAPI plugin is enabled. The expansion field is the only shared
 * state: it holds the instance that was registered, and it is reset to null after unregistering,
 * after a registration that returned false, or after a linkage failure.
 */
package io.github.wellevo.placeholder;

import io.github.wellevo.config.ConfigurationService;
import io.github.wellevo.message.MessageService;
import io.github.wellevo.service.WelleVoService;

import java.util.logging.Level;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class PlaceholderIntegration {
    private final Plugin plugin;
    private final ConfigurationService configurationService;
    private final WelleVoService welleVoService;
    private final MessageService messageService;

    /**
     * Kept so that a later reload or unregister can remove exactly the instance this class
     * registered.
     */
    private PlaceholderExpansion expansion;

    public PlaceholderIntegration(
            Plugin plugin,
            ConfigurationService configurationService,
            WelleVoService welleVoService,
            MessageService messageService
    ) {
        this.plugin = plugin;
        this.configurationService = configurationService;
        this.welleVoService = welleVoService;
        this.messageService = messageService;
    }

    public void reload() {
        // Unregistering first means a reload that turns placeholders off, or that finds
        // PlaceholderAPI disabled, leaves no old expansion behind. It also means turning them back
        // on never registers a second copy.
        unregister();
        if (!configurationService.configuration().placeholderApiEnabled()) {
            return;
        }
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return;
        }

        // The plugin-enabled check above cannot rule out PlaceholderAPI classes that are missing
        // or incompatible at runtime. Those failures surface as a LinkageError subclass such as
        // NoClassDefFoundError, which is caught here and logged instead of breaking the reload.
        try {
            expansion = new WelleVoPlaceholderExpansion(plugin.getPluginMeta(), welleVoService, messageService);
            if (expansion.register()) {
                plugin.getLogger().info("Registered PlaceholderAPI expansion.");
            } else {
                plugin.getLogger().warning("PlaceholderAPI expansion registration returned false.");
                expansion = null;
            }
        } catch (LinkageError exception) {
            plugin.getLogger().log(Level.WARNING, "PlaceholderAPI is present but WelleVo could not register placeholders.", exception);
            expansion = null;
        }
    }

    public void unregister() {
        // The isRegistered check skips an expansion that PlaceholderAPI no longer holds. The field
        // is cleared in every case, so calling this twice is harmless.
        if (expansion != null && expansion.isRegistered()) {
            expansion.unregister();
        }
        expansion = null;
    }
}
