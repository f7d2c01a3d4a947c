package com.jaldelia.points.listener;

import com.jaldelia.points.gui.PointsGuiHolder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Keeps the points menu read-only.
 */
public class GuiListener implements Listener {

    /**
     * Every click while the menu is open is cancelled, so nothing is taken from or put into it.
     * Clicks in other inventories are left alone.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof PointsGuiHolder) {
            event.setCancelled(true);
        }
    }
}
