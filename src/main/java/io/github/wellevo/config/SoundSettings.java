package io.github.wellevo.config;

import java.util.Optional;

import org.bukkit.Sound;

/**
 * Sound playback settings; an empty sound means the configured name did not resolve.
 */
public record SoundSettings(
        boolean enabled,
        Optional<Sound> sound,
        float volume,
        float pitch) {

    // Default a missing sound to empty and clamp volume and pitch.
    public SoundSettings {
        sound = sound == null ? Optional.empty() : sound;
        volume = Math.max(0.0F, volume);
        // Pitch stays at least 0.01 and volume at least zero.
        pitch = Math.max(0.01F, pitch);
    }
}
