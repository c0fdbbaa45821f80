/*
 * Immutable unlock-event particle settings from ConfigurationService.parseParticles. A null
 * particle becomes empty, and count, offsets and speed are raised to zero, so a count of -5
 * becomes 0.
 */
package io.github.wellevo.config;

import java.util.Optional;

import org.bukkit.Particle;

public record ParticleSettings(
        boolean enabled,
        Optional<Particle> particle,
        int count,
        double horizontalOffset,
        double verticalOffset,
        double speed) {

    // Defensive defaults avoid NPEs when optional config fields are absent or malformed.
    public ParticleSettings {
        particle = particle == null ? Optional.empty() : particle;
        count = Math.max(0, count);
        horizontalOffset = Math.max(0.0D, horizontalOffset);
        verticalOffset = Math.max(0.0D, verticalOffset);
        speed = Math.max(0.0D, speed);
    }
}
