/*
 * Loads config.yml, messages.yml and a runtime data.yml, then turns them into an immutable
 * WelleVoConfiguration with one DimensionSettings per dimension. reload() must run before
 * configuration(), messages() or section(), because those fields stay null until then.
 * setRuntimeState writes a dimension's enabled flag and unlock time to data.yml, saves the file
 * and reloads everything, so stored state takes precedence over config.yml in parseDimension. Most
 * malformed values are logged as warnings and replaced with defaults instead of failing the load.
 */
package io.github.wellevo.config;

import io.github.wellevo.api.WelleVoDimension;
import io.github.wellevo.time.DurationParser;
import io.github.wellevo.time.UnlockTimeParser;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigurationService {

    private static final String DATA_FILE_NAME = "data.yml";

    private final JavaPlugin plugin;
    private File messagesFile;
    private File dataFile;
    private FileConfiguration messages;
    private FileConfiguration data;
    /**
     * Replaced by a new object on each reload, so callers still holding an older instance keep the
     * snapshot that was current when they fetched it.
     */
    private WelleVoConfiguration configuration;

    public ConfigurationService(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Files are ensured first so they exist before loading. data is loaded before
     * parseConfiguration because parseDimension reads the state overrides from it.
     */
    public void reload() {
        ensureResource("config.yml");
        ensureResource("messages.yml");
        ensureDataFile();

        plugin.reloadConfig();
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        data = YamlConfiguration.loadConfiguration(dataFile);
        configuration = parseConfiguration(plugin.getConfig());
    }

    public WelleVoConfiguration configuration() {
        return configuration;
    }

    public FileConfiguration messages() {
        return messages;
    }

    /**
     * Stores the unlock time as ISO-8601 instant text, or "never" when empty, which is also
     * parseDimension's default. The reload afterwards makes the change visible through
     * configuration().
     */
    public void setRuntimeState(WelleVoDimension dimension, boolean enabled, Optional<Instant> unlockAt) {
        String path = "state." + dimension.key();
        data.set(path + ".enabled", enabled);
        data.set(path + ".unlock-at", unlockAt.map(DateTimeFormatter.ISO_INSTANT::format).orElse("never"));
        saveData();
        reload();
    }

    private WelleVoConfiguration parseConfiguration(FileConfiguration config) {
        ZoneId zoneId = parseZoneId(config.getString("settings.time-zone", "UTC"));
        // Clamped to at least one tick, so a configured 0 or -5 becomes 1.
        long updateIntervalTicks = Math.max(1L, config.getLong("settings.update-interval-ticks", 20L));
        boolean placeholderApiEnabled = config.getBoolean("settings.placeholderapi-enabled", true);
        boolean debug = config.getBoolean("settings.debug", false);

        // Parse every dimension up front so later code can assume configuration is structurally complete.
        Map<WelleVoDimension, DimensionSettings> dimensions = new EnumMap<>(WelleVoDimension.class);
        for (WelleVoDimension dimension : WelleVoDimension.values()) {
            dimensions.put(dimension, parseDimension(config, dimension, zoneId));
        }

        return new WelleVoConfiguration(zoneId, updateIntervalTicks, placeholderApiEnabled, debug, dimensions);
    }

    private DimensionSettings parseDimension(FileConfiguration config, WelleVoDimension dimension, ZoneId zoneId) {
        String base = "dimensions." + dimension.key();
        String stateBase = "state." + dimension.key();
        // A stored state uses contains() rather than the value, so an explicit false in data.yml
        // still wins. The config.yml value, defaulting to true, applies only when no state was
        // stored.
        boolean enabled = data.contains(stateBase + ".enabled")
                ? data.getBoolean(stateBase + ".enabled")
                : config.getBoolean(base + ".enabled", true);
        String configuredUnlockAt = data.contains(stateBase + ".unlock-at")
                ? data.getString(stateBase + ".unlock-at", "never")
                : config.getString(base + ".unlock-at", "never");
        // Warnings use the config.yml path even when the text came from data.yml.
        Optional<Instant> unlockAt = parseUnlockAt(base + ".unlock-at", configuredUnlockAt, zoneId);
        // An unparsable cooldown logs a warning and becomes 5 seconds. The DimensionSettings
        // record turns a negative one into zero.
        Duration chatCooldown = parseDuration(base + ".chat-cooldown", config.getString(base + ".chat-cooldown", "5s"), Duration.ofSeconds(5));

        // The default node is "wellevo.bypass." followed by the dimension key. The record turns a
        // blank node into an empty string.
        BypassPermissionSettings bypassPermission = new BypassPermissionSettings(
                config.getBoolean(base + ".bypass-permission.enabled", true),
                config.getString(base + ".bypass-permission.node", "wellevo.bypass." + dimension.key()));

        // Locked-attempt commands respect the chat cooldown by default (true), while unlock-event
        // commands default to false.
        LockedAttemptSettings lockedAttempt = new LockedAttemptSettings(
                parseSound(config, base + ".locked-attempt.sound"),
                parseTitle(config, base + ".locked-attempt.title"),
                parseCommands(config, base + ".locked-attempt.commands", true));

        String unlockBase = base + ".unlock-event";
        UnlockEventSettings unlockEvent = new UnlockEventSettings(
                config.getBoolean(unlockBase + ".broadcast.enabled", true),
                parseTitle(config, unlockBase + ".title"),
                parseSound(config, unlockBase + ".sound"),
                parseCommands(config, unlockBase + ".commands", false),
                parseParticles(config, unlockBase + ".particles"),
                parseFireworks(config, unlockBase + ".fireworks"));

        return new DimensionSettings(dimension, enabled, unlockAt, chatCooldown, bypassPermission, lockedAttempt, unlockEvent);
    }

    private SoundSettings parseSound(FileConfiguration config, String base) {
        boolean enabled = config.getBoolean(base + ".enabled", false);
        Optional<Sound> sound = resolveSound(config.getString(base + ".name", ""));
        // Volume is kept at zero or above and pitch at 0.01 or above, so a pitch of -1 becomes
        // 0.01. SoundSettings repeats the same clamps.
        float volume = (float) Math.max(0.0D, config.getDouble(base + ".volume", 1.0D));
        float pitch = (float) Math.max(0.01D, config.getDouble(base + ".pitch", 1.0D));
        return new SoundSettings(enabled, sound, volume, pitch);
    }

    private TitleSettings parseTitle(FileConfiguration config, String base) {
        // Fade-in and fade-out are kept at zero or above, and stay at one tick or more. The
        // defaults are 10, 70 and 20 ticks.
        return new TitleSettings(
                config.getBoolean(base + ".enabled", false),
                config.getString(base + ".text", ""),
                config.getString(base + ".subtitle", ""),
                Math.max(0, config.getInt(base + ".fade-in-ticks", 10)),
                Math.max(1, config.getInt(base + ".stay-ticks", 70)),
                Math.max(0, config.getInt(base + ".fade-out-ticks", 20)));
    }

    private CommandsSettings parseCommands(FileConfiguration config, String base, boolean defaultRespectChatCooldown) {
        return new CommandsSettings(
                config.getBoolean(base + ".enabled", false),
                config.getBoolean(base + ".respect-chat-cooldown", defaultRespectChatCooldown),
                config.getStringList(base + ".list"));
    }

    /**
     * Count defaults to 60. Count, both offsets and speed are raised to zero when negative.
     */
    private ParticleSettings parseParticles(FileConfiguration config, String base) {
        return new ParticleSettings(
                config.getBoolean(base + ".enabled", false),
                resolveParticle(config.getString(base + ".type", "")),
                Math.max(0, config.getInt(base + ".count", 60)),
                Math.max(0.0D, config.getDouble(base + ".horizontal-offset", 1.2D)),
                Math.max(0.0D, config.getDouble(base + ".vertical-offset", 0.8D)),
                Math.max(0.0D, config.getDouble(base + ".speed", 0.05D)));
    }

    private FireworkSettings parseFireworks(FileConfiguration config, String base) {
        // Power is clamped to 0..3, so 5 becomes 3 and -1 becomes 0. An unknown type falls back to
        // BALL through parseFireworkType.
        return new FireworkSettings(
                config.getBoolean(base + ".enabled", false),
                Math.max(0, Math.min(3, config.getInt(base + ".power", 1))),
                parseFireworkType(config.getString(base + ".type", "BALL")),
                config.getBoolean(base + ".flicker", true),
                config.getBoolean(base + ".trail", true),
                parseColors(config.getStringList(base + ".colors")),
                parseColors(config.getStringList(base + ".fade-colors")));
    }

    /**
     * The warning is built lazily, so it is logged only when DurationParser returns empty.
     */
    private Duration parseDuration(String path, String raw, Duration fallback) {
        return DurationParser.parse(raw).orElseGet(() -> {
            warn("Invalid duration at " + path + ": " + raw + ". Falling back to " + fallback + ".");
            return fallback;
        });
    }

    /**
     * An IllegalArgumentException from UnlockTimeParser is turned into an empty Optional, which
     * means no scheduled unlock time.
     */
    private Optional<Instant> parseUnlockAt(String path, String raw, ZoneId zoneId) {
        try {
            return UnlockTimeParser.parse(raw, zoneId);
        } catch (IllegalArgumentException exception) {
            warn("Invalid unlock time at " + path + ": " + raw + ". Falling back to manual unlock.");
            return Optional.empty();
        }
    }

    /**
     * A null or blank value means UTC, and other values are trimmed. Any exception from ZoneId.of
     * logs a warning and also yields UTC.
     */
    private ZoneId parseZoneId(String raw) {
        try {
            return ZoneId.of(raw == null || raw.isBlank() ? "UTC" : raw.trim());
        } catch (Exception exception) {
            warn("Invalid settings.time-zone: " + raw + ". Falling back to UTC.");
            return ZoneId.of("UTC");
        }
    }

    private Optional<Sound> resolveSound(String raw) {
        if (raw == null || raw.isBlank()) {
            return Optional.empty();
        }

        String input = raw.trim();
        // Candidates are tried in insertion order, and the first one registered in the sound
        // registry wins.
        for (NamespacedKey key : soundKeyCandidates(input)) {
            Sound byKey = Registry.SOUND_EVENT.get(key);
            if (byKey != null) {
                return Optional.of(byKey);
            }
        }

        warn("Unknown sound: " + input + ". The configured sound effect will be skipped.");
        return Optional.empty();
    }

    private Optional<Particle> resolveParticle(String raw) {
        if (raw == null || raw.isBlank()) {
            return Optional.empty();
        }

        String input = raw.trim();
        // Tries three lookups in order: the input as a namespaced key, then a minecraft key with
        // dots turned into underscores, then an enum constant name.
        NamespacedKey key = namespacedKey(input);
        if (key != null) {
            Particle byKey = Registry.PARTICLE_TYPE.get(key);
            if (byKey != null) {
                return Optional.of(byKey);
            }
        }

        try {
            // Example: "Foo.Bar" becomes minecraft:foo_bar. Characters a key cannot hold throw
            // IllegalArgumentException, which falls through to the enum attempt.
            NamespacedKey enumStyleKey = NamespacedKey.minecraft(input.toLowerCase(Locale.ROOT).replace('.', '_'));
            Particle byEnumStyleKey = Registry.PARTICLE_TYPE.get(enumStyleKey);
            if (byEnumStyleKey != null) {
                return Optional.of(byEnumStyleKey);
            }
        } catch (IllegalArgumentException ignored) {
        }

        try {
            return Optional.of(Particle.valueOf(enumName(input)));
        } catch (IllegalArgumentException exception) {
            warn("Unknown particle: " + input + ". The configured particle effect will be skipped.");
            return Optional.empty();
        }
    }

    private FireworkEffect.Type parseFireworkType(String raw) {
        if (raw == null || raw.isBlank()) {
            return FireworkEffect.Type.BALL;
        }
        try {
            // enumName normalizes the text first, so "ball-large" is looked up as BALL_LARGE.
            return FireworkEffect.Type.valueOf(enumName(raw));
        } catch (IllegalArgumentException exception) {
            warn("Unknown firework type: " + raw + ". Falling back to BALL.");
            return FireworkEffect.Type.BALL;
        }
    }

    private List<Color> parseColors(List<String> rawColors) {
        // Invalid colors are individually ignored so one typo does not discard the whole firework config.
        List<Color> colors = new ArrayList<>();
        for (String raw : rawColors) {
            parseColor(raw).ifPresent(colors::add);
        }
        return colors;
    }

    private Optional<Color> parseColor(String raw) {
        if (raw == null || raw.isBlank()) {
            return Optional.empty();
        }
        // Every '#' is removed, and exactly six hex digits must remain. Short forms such as "#FFF"
        // are rejected.
        String normalized = raw.trim().replace("#", "");
        if (!normalized.matches("[0-9a-fA-F]{6}")) {
            warn("Invalid color: " + raw + ". Expected #RRGGBB.");
            return Optional.empty();
        }
        // Example: "#FF8000" becomes 0xFF8000, which is 16744448.
        int rgb = Integer.parseInt(normalized, 16);
        return Optional.of(Color.fromRGB(rgb));
    }

    /**
     * Returns null when no key can be built, so callers must check the result before using it.
     */
    private NamespacedKey namespacedKey(String input) {
        String lower = input.toLowerCase(Locale.ROOT);
        try {
            if (lower.contains(":")) {
                return NamespacedKey.fromString(lower);
            }
            return NamespacedKey.minecraft(lower);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * Example with input "a_b_c_d": minecraft:a_b_c_d, then a.b.c.d (all underscores become dots),
     * then a.b_c.d (first, middle, last), then a.b.c_d (first, second, rest). For "a_b_c" the last
     * three forms are all a.b.c, and the set keeps only one. Input containing a colon gets only
     * the direct candidate.
     */
    private Set<NamespacedKey> soundKeyCandidates(String input) {
        Set<NamespacedKey> candidates = new LinkedHashSet<>();

        NamespacedKey direct = namespacedKey(input);
        if (direct != null) {
            candidates.add(direct);
        }

        String lower = input.toLowerCase(Locale.ROOT);
        if (!lower.contains(":")) {
            addMinecraftKey(candidates, lower.replace('_', '.'));

            String[] tokens = lower.split("_");
            if (tokens.length >= 3) {
                addMinecraftKey(candidates, tokens[0] + "." + String.join("_", List.of(tokens).subList(1, tokens.length - 1)) + "." + tokens[tokens.length - 1]);
                addMinecraftKey(candidates, tokens[0] + "." + tokens[1] + "." + String.join("_", List.of(tokens).subList(2, tokens.length)));
            }
        }

        return candidates;
    }

    /**
     * An invalid form is skipped, so one bad variant does not stop the other candidates from being
     * tried.
     */
    private void addMinecraftKey(Set<NamespacedKey> candidates, String key) {
        try {
            candidates.add(NamespacedKey.minecraft(key));
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Example: " minecraft:ball-large " becomes "MINECRAFT_BALL_LARGE".
     */
    private String enumName(String input) {
        return input.trim().toUpperCase(Locale.ROOT).replace(':', '_').replace('.', '_').replace('-', '_');
    }

    /**
     * The bundled default is copied only when the file is missing, so edited files are never
     * overwritten. Only the messages file is remembered, because config.yml is read through
     * plugin.reloadConfig().
     */
    private void ensureResource(String resourceName) {
        File file = new File(plugin.getDataFolder(), resourceName);
        if (!file.exists()) {
            plugin.saveResource(resourceName, false);
        }
        if (resourceName.equals("messages.yml")) {
            messagesFile = file;
        }
    }

    /**
     * Creates the data folder if needed and writes a file that holds only the header. If saving
     * fails, the error is logged and reload still loads from this path.
     */
    private void ensureDataFile() {
        dataFile = new File(plugin.getDataFolder(), DATA_FILE_NAME);
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            YamlConfiguration initial = new YamlConfiguration();
            initial.options().setHeader(List.of(
                    "WelleVo runtime state.",
                    "",
                    "This file is managed by commands such as /wellevo open,",
                    "/wellevo close and /wellevo settime. You may edit it",
                    "while the server is stopped, but config.yml remains the",
                    "recommended place for default schedules."));
            try {
                initial.save(dataFile);
            } catch (IOException exception) {
                plugin.getLogger().log(Level.SEVERE, "Unable to create " + DATA_FILE_NAME, exception);
            }
        }
    }

    /**
     * Failures are logged at SEVERE and not rethrown, so setRuntimeState still goes on to reload.
     */
    private void saveData() {
        try {
            data.save(dataFile);
        } catch (IOException exception) {
            plugin.getLogger().log(Level.SEVERE, "Unable to save " + DATA_FILE_NAME, exception);
        }
    }

    private void warn(String message) {
        plugin.getLogger().warning(message);
    }

    /**
     * Empty when messages has no value at the path or the value there is not a section.
     */
    public Optional<ConfigurationSection> section(String path) {
        return Optional.ofNullable(messages.getConfigurationSection(path));
    }
}
