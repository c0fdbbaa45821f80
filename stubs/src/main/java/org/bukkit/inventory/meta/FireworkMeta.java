// Stand-in for the Paper API: a firework's power and effects.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public final class FireworkMeta {

    private int power;
    private final List<FireworkEffect> effects = new ArrayList<>();

    public int getPower() {
        return power;
    }

    /**
     * Takes any power; Paper rejects a negative one.
     */
    public void setPower(int power) {
        this.power = power;
    }

    public List<FireworkEffect> getEffects() {
        return effects;
    }

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }
}
