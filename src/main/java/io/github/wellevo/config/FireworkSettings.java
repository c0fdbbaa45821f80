/*
 * Immutable firework settings for the unlock event, built by ConfigurationService.parseFireworks,
 * which already clamps power.
 */
package io.github.wellevo.config;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;

public record FireworkSettings(
        boolean enabled,
        int power,
        FireworkEffect.Type type,
        boolean flicker,
        boolean trail,
        List<Color> colors,
        List<Color> fadeColors) {

    // Clamp power to 0..3 and fall back to white when no colours are configured.
    public FireworkSettings {
        power = Math.max(0, Math.min(3, power));
        type = type == null ? FireworkEffect.Type.BALL : type;
        // A null list and an empty list both become a single white colour, so [] gives [WHITE].
        colors = colors == null || colors.isEmpty() ? List.of(Color.WHITE) : List.copyOf(colors);
        fadeColors = fadeColors == null ? List.of() : List.copyOf(fadeColors);
    }
}
