// Stand-in for the Paper API: something that stands in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private Location location;

    public Entity(Location location) {
        this.location = location.clone();
    }

    /**
     * A copy, so moving it does not move the entity.
     */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        // Always succeeds, firing no event.
        this.location = location.clone();
        return true;
    }
}
