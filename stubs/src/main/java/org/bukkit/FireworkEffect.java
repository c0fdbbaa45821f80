// Stand-in for the Paper API: the burst of a firework.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/**
 * A record here, so toString gives the record form that the tests match; Bukkit's FireworkEffect
 * is a class that prints differently.
 */
public record FireworkEffect(Type type, boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors) {

    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private Type type = Type.BALL;
        private boolean flicker;
        private boolean trail;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder withColor(Iterable<Color> colors) {
            colors.forEach(this.colors::add);
            return this;
        }

        public Builder withFade(Iterable<Color> colors) {
            colors.forEach(fadeColors::add);
            return this;
        }

        /**
         * An effect needs at least one colour.
         */
        public FireworkEffect build() {
            if (colors.isEmpty()) {
                throw new IllegalStateException("A firework effect needs a colour");
            }
            return new FireworkEffect(type, flicker, trail, List.copyOf(colors), List.copyOf(fadeColors));
        }
    }
}
