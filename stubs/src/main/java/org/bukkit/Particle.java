// Stand-in for the Paper API: the particle types that config.yml names, keyed as in Minecraft.
package org.bukkit;

import java.util.Locale;

public enum Particle {
    PORTAL, END_ROD;

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
