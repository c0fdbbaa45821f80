// Stand-in for the Paper API: the entity types the plugin spawns.
package org.bukkit.entity;

public enum EntityType {
    FIREWORK_ROCKET
}
