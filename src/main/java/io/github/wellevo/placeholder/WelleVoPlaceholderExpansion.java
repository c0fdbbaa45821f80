/*
 * Answers PlaceholderAPI requests for four fixed parameters. Each request reads the live status of
 * the Nether or End from WelleVoService and has MessageService turn it into text. Parameter
 * matching ignores case. The requesting player is not used, so every player sees the same value. A
 * null or unknown parameter yields null. Author and version are taken from the plugin's Paper
 * metadata.
 */
package io.github.wellevo.placeholder;

import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.api.WelleVoStatus;
import io.github.wellevo.message.MessageService;
import io.github.wellevo.service.WelleVoService;
import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * Serves %wellevo_<param>% placeholders; the identifier here is the prefix players type.
 */
public final class WelleVoPlaceholderExpansion extends PlaceholderExpansion {
    private final PluginMeta pluginMeta;
    private final WelleVoService welleVoService;
    private final MessageService messageService;

    public WelleVoPlaceholderExpansion(PluginMeta pluginMeta, WelleVoService welleVoService, MessageService messageService) {
        this.pluginMeta = pluginMeta;
        this.welleVoService = welleVoService;
        this.messageService = messageService;
    }

    @Override
    public String getIdentifier() {
        return "wellevo";
    }

    /**
     * Joins all declared authors with a comma and a space; for example, authors A and B become "A,
     * B", and an empty author list gives an empty string.
     */
    @Override
    public String getAuthor() {
        return String.join(", ", pluginMeta.getAuthors());
    }

    @Override
    public String getVersion() {
        return pluginMeta.getVersion();
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its own
     * expansions. Otherwise these placeholders would vanish until the next WelleVo reload.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (params == null) {
            return null;
        }
        return switch (params.toLowerCase(Locale.ROOT)) {
            case "nether_status" -> status(WelleVoDimension.NETHER);
            case "end_status" -> status(WelleVoDimension.END);
            case "nether_remaining" -> remaining(WelleVoDimension.NETHER);
            case "end_remaining" -> remaining(WelleVoDimension.END);
            default -> null;
        };
    }

    /**
     * A fresh status is fetched on every request, so the text follows timers without any caching.
     */
    private String status(WelleVoDimension dimension) {
        return messageService.statusText(welleVoService.getStatus(dimension));
    }

    /**
     * getStatus reports a zero remaining duration when the dimension is unlocked, and also when it
     * is locked with no unlock time. How that zero is shown is left to formatRemaining.
     */
    private String remaining(WelleVoDimension dimension) {
        WelleVoStatus status = welleVoService.getStatus(dimension);
        return messageService.formatRemaining(status);
    }
}
