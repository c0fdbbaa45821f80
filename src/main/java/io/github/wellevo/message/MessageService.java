/*
 * Builds Adventure components for player-facing text from the messages configuration: each
 * template has its {name} placeholders filled by PlaceholderRenderer and is then parsed as
 * MiniMessage. reload must run before anything that formats times or produces locked-chat text,
 * because it creates the TimeFormatter and one ProceduralMessageGenerator per dimension. Plain
 * template lookups read the configuration on every call, so they pick up changes without a reload.
 * Every render merges in the configured prefix, so any template can use {prefix}.
 */
package io.github.wellevo.message;

import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.api.WelleVoStatus;
import io.github.wellevo.config.ConfigurationService;
import io.github.wellevo.time.TimeFormatter;

import java.time.Instant;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public final class MessageService {

    private final ConfigurationService configurationService;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    /**
     * Rebuilt in full by reload; lockedChat returns empty for any dimension with no entry here.
     */
    private final Map<WelleVoDimension, ProceduralMessageGenerator> generators = new EnumMap<>(WelleVoDimension.class);

    /**
     * Null until the first reload and replaced on each one, which is why it is not final.
     */
    private TimeFormatter timeFormatter;

    public MessageService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public void reload() {
        FileConfiguration messages = configurationService.messages();
        this.timeFormatter = new TimeFormatter(
                configurationService.configuration().zoneId(),
                messages.getString("time.expired", "now"),
                messages.getString("time.manual-unlock", "manual unlock"),
                messages.getString("time.unlock-at-format", "yyyy-MM-dd HH:mm z"),
                messages.getInt("time.remaining.max-units", 2),
                messages.getString("time.remaining.separator", " "),
                messages.getString("time.remaining.days", "{value}d"),
                messages.getString("time.remaining.hours", "{value}h"),
                messages.getString("time.remaining.minutes", "{value}m"),
                messages.getString("time.remaining.seconds", "{value}s")
        );

        // Replacing every generator also drops their recent-combination history, so repeat
        // avoidance starts afresh after a reload.
        generators.clear();
        for (WelleVoDimension dimension : WelleVoDimension.values()) {
            generators.put(dimension, buildGenerator(messages, dimension));
        }
    }

    public Component actionBar(WelleVoDimension dimension, WelleVoStatus status) {
        String template = configurationService.messages().getString(
                "dimensions." + dimension.key() + ".action-bar.message",
                "{dimension} opens in {remaining}"
        );
        // No player is passed, so the player and player_uuid placeholders are absent from action
        // bars.
        return render(template, placeholders(dimension, status, null));
    }

    public Optional<Component> lockedChat(WelleVoDimension dimension, WelleVoStatus status, OfflinePlayer player) {
        FileConfiguration messages = configurationService.messages();
        // A missing key counts as enabled; when disabled the caller gets empty and sends nothing.
        if (!messages.getBoolean("dimensions." + dimension.key() + ".locked-chat.enabled", true)) {
            return Optional.empty();
        }

        ProceduralMessageGenerator generator = generators.get(dimension);
        if (generator == null) {
            return Optional.empty();
        }

        // The generator applies the placeholders itself; the one-argument render then adds only
        // the prefix pass before MiniMessage parsing.
        return Optional.of(render(generator.generate(placeholders(dimension, status, player))));
    }

    public Component unlockBroadcast(WelleVoDimension dimension, WelleVoStatus status) {
        String template = configurationService.messages().getString(
                "dimensions." + dimension.key() + ".unlock-event.broadcast",
                "{dimension} is now open."
        );
        return render(template, placeholders(dimension, status, null));
    }

    public Component unlockTitle(WelleVoDimension dimension, WelleVoStatus status) {
        String template = configurationService.messages().getString(
                "dimensions." + dimension.key() + ".unlock-event.title",
                "{dimension} Unlocked"
        );
        return render(template, placeholders(dimension, status, null));
    }

    public Component unlockSubtitle(WelleVoDimension dimension, WelleVoStatus status) {
        String template = configurationService.messages().getString(
                "dimensions." + dimension.key() + ".unlock-event.subtitle",
                "Portal access is now available."
        );
        return render(template, placeholders(dimension, status, null));
    }

    public Component command(String path, Map<String, String> placeholders) {
        // A missing commands path renders from an empty template.
        return render(configurationService.messages().getString("commands." + path, ""), withPrefix(placeholders));
    }

    public List<Component> commandList(String path, Map<String, String> placeholders) {
        // A missing path gives an empty list, so no components are produced.
        List<String> lines = configurationService.messages().getStringList("commands." + path);
        return lines.stream()
                .map(line -> render(line, withPrefix(placeholders)))
                .toList();
    }

    public String displayName(WelleVoDimension dimension) {
        // Falls back to the raw dimension key when no display name is configured.
        return configurationService.messages().getString("display-names." + dimension.key(), dimension.key());
    }

    public String statusText(WelleVoStatus status) {
        // A disabled status reads as disabled whatever its locked flag says.
        if (!status.enabled()) {
            return configurationService.messages().getString("status.disabled", "disabled");
        }
        return status.locked()
                ? configurationService.messages().getString("status.locked", "locked")
                : configurationService.messages().getString("status.unlocked", "unlocked");
    }

    public String formatRemaining(WelleVoStatus status) {
        // While enabled and locked, the remaining time is measured from unlockAt against the
        // current instant; in every other case the status's own remaining value is formatted.
        if (status.enabled() && status.locked()) {
            return timeFormatter.formatRemaining(status.unlockAt(), Instant.now());
        }
        return timeFormatter.formatRemaining(status.remaining());
    }

    public String formatUnlockAt(Optional<Instant> unlockAt) {
        return timeFormatter.formatUnlockAt(unlockAt);
    }

    /**
     * A null player leaves out the player keys; a player with no name maps to an empty string.
     */
    public Map<String, String> placeholders(WelleVoDimension dimension, WelleVoStatus status, OfflinePlayer player) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("prefix", configurationService.messages().getString("prefix", ""));
        placeholders.put("dimension", displayName(dimension));
        placeholders.put("dimension_key", dimension.key());
        placeholders.put("status", statusText(status));
        placeholders.put("remaining", formatRemaining(status));
        placeholders.put("unlock_at", formatUnlockAt(status.unlockAt()));
        if (player != null) {
            placeholders.put("player", player.getName() == null ? "" : player.getName());
            placeholders.put("player_uuid", player.getUniqueId().toString());
        }
        return placeholders;
    }

    public Component render(String template) {
        return render(template, Map.of());
    }

    public Component render(String template, Map<String, String> placeholders) {
        String rendered = PlaceholderRenderer.apply(template, withPrefix(placeholders));
        // If MiniMessage rejects the text, the substituted string is shown as plain text instead
        // of the exception reaching the caller.
        try {
            return miniMessage.deserialize(rendered);
        } catch (RuntimeException exception) {
            return Component.text(rendered);
        }
    }

    private Map<String, String> withPrefix(Map<String, String> placeholders) {
        Map<String, String> merged = new HashMap<>();
        if (placeholders != null) {
            merged.putAll(placeholders);
        }
        // putIfAbsent lets a prefix supplied by the caller override the configured one.
        merged.putIfAbsent("prefix", configurationService.messages().getString("prefix", ""));
        return merged;
    }

    private ProceduralMessageGenerator buildGenerator(FileConfiguration messages, WelleVoDimension dimension) {
        String base = "dimensions." + dimension.key() + ".locked-chat";
        // Each key under sections becomes one slot of the message, in the order getKeys returns
        // them; keys with empty lists are skipped.
        List<List<String>> sections = new ArrayList<>();
        ConfigurationSection sectionRoot = messages.getConfigurationSection(base + ".sections");
        if (sectionRoot != null) {
            for (String sectionKey : sectionRoot.getKeys(false)) {
                List<String> entries = sectionRoot.getStringList(sectionKey);
                if (!entries.isEmpty()) {
                    sections.add(entries);
                }
            }
        }

        return new ProceduralMessageGenerator(
                sections,
                messages.getString(base + ".separator", " "),
                Math.max(0, messages.getInt(base + ".recent-cache-size", 32)),
                messages.getString(base + ".fallback", "{dimension} is locked. Opens in {remaining}.")
        );
    }
}
