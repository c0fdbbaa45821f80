package io.github.wellevo.config;

/**
 * Holds whether a bypass permission applies and its node; a blank node always ends up as the empty
 * string.
 */
public record BypassPermissionSettings(
        boolean enabled,
        String node) {

    // A missing or blank permission node is normalized to an empty string.
    public BypassPermissionSettings {
        if (node == null || node.isBlank()) {
            node = "";
        }
    }
}
