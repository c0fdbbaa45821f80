// Stand-in for the Paper API: a namespaced key such as minecraft:portal.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    public NamespacedKey {
        if (namespace == null || !namespace.matches("[a-z0-9._-]+") || key == null || !key.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid key: " + namespace + ":" + key);
        }
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    /**
     * Text without a colon is taken in the minecraft namespace.
     */
    public static NamespacedKey fromString(String text) {
        // Invalid text throws here, where Paper's fromString returns null.
        int colon = text.indexOf(':');
        return colon < 0 ? minecraft(text) : new NamespacedKey(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
