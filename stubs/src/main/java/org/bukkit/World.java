// Stand-in for the Paper API: a world of the stand-in server.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;

public final class World {

    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final String name;
    private final Environment environment;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Fireworks are the only entities the plugin spawns.
     */
    public Entity spawnEntity(Location location, EntityType type) {
        Bukkit.getServer().print(type + " launched at " + location);
        // Returns a Firework whatever the type, unlike Paper.
        return new Firework(location);
    }
}
