/*
 * Immutable broadcast flag, title, sound, commands, particles and fireworks read from a
 * dimension's unlock-event section by ConfigurationService.parseDimension.
 */
package io.github.wellevo.config;

public record UnlockEventSettings(
        boolean broadcastEnabled,
        TitleSettings title,
        SoundSettings sound,
        CommandsSettings commands,
        ParticleSettings particles,
        FireworkSettings fireworks) {

    // Reject null components.
    public UnlockEventSettings {
        if (title == null || sound == null || commands == null || particles == null || fireworks == null) {
            throw new IllegalArgumentException("Unlock event settings cannot contain null values");
        }
    }
}
