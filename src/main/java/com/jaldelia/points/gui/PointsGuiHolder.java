package com.jaldelia.points.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as the points menu, so GuiListener can tell it from any other inventory.
 */
public class PointsGuiHolder implements InventoryHolder {

    private Inventory inventory;

    /**
     * Set after creation, because Bukkit.createInventory needs the holder first.
     */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
