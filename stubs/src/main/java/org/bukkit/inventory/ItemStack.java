// Stand-in for the Paper API: an item in a player's hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public final class ItemStack {

    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }
}
