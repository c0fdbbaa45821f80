/*
 * Immutable top-level result of ConfigurationService.reload: time zone, update interval,
 * PlaceholderAPI and debug flags, and per-dimension settings.
 */
package io.github.wellevo.config;

import io.github.wellevo.api.WelleVoDimension;

import java.time.ZoneId;
import java.util.EnumMap;
import java.util.Map;

public record WelleVoConfiguration(
        ZoneId zoneId,
        long updateIntervalTicks,
        boolean placeholderApiEnabled,
        boolean debug,
        Map<WelleVoDimension, DimensionSettings> dimensions) {

    // Copy the map to prevent callers from observing later reload/config mutation.
    public WelleVoConfiguration {
        dimensions = Map.copyOf(new EnumMap<>(dimensions));
    }

    /**
     * Throws instead of returning null. ConfigurationService fills in every dimension, so this
     * fires only for instances built with entries left out.
     */
    public DimensionSettings dimension(WelleVoDimension dimension) {
        DimensionSettings settings = dimensions.get(dimension);
        if (settings == null) {
            throw new IllegalArgumentException("Missing configuration for " + dimension);
        }
        return settings;
    }
}
