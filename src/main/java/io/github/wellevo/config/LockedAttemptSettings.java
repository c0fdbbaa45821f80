/*
 * Immutable sound, title and commands read from a dimension's locked-attempt section by
 * ConfigurationService.parseDimension.
 */
package io.github.wellevo.config;

public record LockedAttemptSettings(
        SoundSettings sound,
        TitleSettings title,
        CommandsSettings commands) {

    // Reject null components.
    public LockedAttemptSettings {
        if (sound == null || title == null || commands == null) {
            throw new IllegalArgumentException("Locked attempt settings cannot contain null values");
        }
    }
}
