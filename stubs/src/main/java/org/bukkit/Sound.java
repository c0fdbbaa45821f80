// Stand-in for the Paper API: a sound event, found through Registry.SOUND_EVENT.
package org.bukkit;

public record Sound(NamespacedKey key) {

    @Override
    public String toString() {
        return key.toString();
    }
}
