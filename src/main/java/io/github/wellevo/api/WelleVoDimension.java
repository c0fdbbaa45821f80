/*
 * Lists the two lockable dimensions, each with the lowercase key used in commands. parse trims and
 * lowercases its input with Locale.ROOT, so " Nether " matches NETHER, and it returns empty for
 * null, blank or unknown text.
 */
package io.github.wellevo.api;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum WelleVoDimension {
    NETHER("nether"),
    END("end");

    private final String key;

    WelleVoDimension(final String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    public static Optional<WelleVoDimension> parse(final String input) {
        if (input == null || input.isBlank()) {
            return Optional.empty();
        }

        final String normalized = input.trim().toLowerCase(Locale.ROOT);

        return Arrays.stream(values())
                .filter(dimension -> dimension.key.equals(normalized))
                .findFirst();
    }
}
