package io.github.wellevo.config;

/**
 * A title with its subtitle and timing in ticks; the texts are never null.
 */
public record TitleSettings(
        boolean enabled,
        String title,
        String subtitle,
        int fadeInTicks,
        int stayTicks,
        int fadeOutTicks) {

    // Repeats the parser clamps so directly built instances obey the same ranges.
    public TitleSettings {
        // Only the texts and the timings are normalised; enabled is kept as given.
        title = title == null ? "" : title;
        subtitle = subtitle == null ? "" : subtitle;
        fadeInTicks = Math.max(0, fadeInTicks);
        // Stay is floored at 1, not 0, so a title always shows for at least a tick: -3 becomes 1.
        stayTicks = Math.max(1, stayTicks);
        fadeOutTicks = Math.max(0, fadeOutTicks);
    }
}
