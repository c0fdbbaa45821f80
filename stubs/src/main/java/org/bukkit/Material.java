// Stand-in for the Paper API: the block and item types the plugin and its host use.
package org.bukkit;

public enum Material {
    END_PORTAL_FRAME, ENDER_EYE, STONE
}
