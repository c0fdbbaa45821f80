/*
 * Immutable per-dimension settings built by ConfigurationService.parseDimension: enabled flag,
 * optional unlock instant, chat cooldown, and the nested bypass, locked-attempt and unlock-event
 * settings.
 */
package io.github.wellevo.config;

import io.github.wellevo.api.WelleVoDimension;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

public record DimensionSettings(
        WelleVoDimension dimension,
        boolean enabled,
        Optional<Instant> unlockAt,
        Duration chatCooldown,
        BypassPermissionSettings bypassPermission,
        LockedAttemptSettings lockedAttempt,
        UnlockEventSettings unlockEvent) {

    // Reject null components and clamp a negative chat cooldown to zero.
    public DimensionSettings {
        // Only enabled is primitive, and all six reference components are checked, so any null
        // fails construction.
        if (dimension == null || unlockAt == null || chatCooldown == null || bypassPermission == null
                || lockedAttempt == null || unlockEvent == null) {
            throw new IllegalArgumentException("Dimension settings cannot contain null values");
        }
        if (chatCooldown.isNegative()) {
            chatCooldown = Duration.ZERO;
        }
    }
}
