// Stand-in for the Paper API: registries of sounds and particles, by their Minecraft keys.
package org.bukkit;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Any sound but the three listed gives null here.
 */
public interface Registry<T> {

    // The sounds that config.yml names.
    Registry<Sound> SOUND_EVENT = of(List.of(
            "block.end_portal.spawn",
            "entity.enderman.teleport",
            "ui.toast.challenge_complete").stream().map(key -> new Sound(NamespacedKey.minecraft(key))).toList(), Sound::key);

    Registry<Particle> PARTICLE_TYPE = of(List.of(Particle.values()), Particle::getKey);

    /**
     * Null when nothing is registered under the key.
     */
    T get(NamespacedKey key);

    private static <T> Registry<T> of(List<T> entries, Function<T, NamespacedKey> keyOf) {
        Map<NamespacedKey, T> byKey = entries.stream().collect(Collectors.toMap(keyOf, Function.identity()));
        return byKey::get;
    }
}
