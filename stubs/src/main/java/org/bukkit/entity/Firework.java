// Stand-in for the Paper API: a firework rocket, which prints its burst when it detonates.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {

    private FireworkMeta meta = new FireworkMeta();
    private boolean detonated;

    public Firework(Location location) {
        super(location);
    }

    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta;
    }

    public boolean isDetonated() {
        return detonated;
    }

    /**
     * Paper explodes the firework at its next tick; here the burst prints at once.
     */
    public void detonate() {
        detonated = true;
        Bukkit.getServer().print("Firework detonated at " + getLocation() + ": power "
                + meta.getPower() + ", " + meta.getEffects());
    }
}
