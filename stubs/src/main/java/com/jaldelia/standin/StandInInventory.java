// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package com.jaldelia.standin;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final Component title;
    private final ItemStack[] items;

    StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The title, then a line for each filled slot: material, name, lore. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(StandInServer.plain(title));
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                continue;
            }
            ItemMeta meta = items[slot].getItemMeta();
            text.append("\n  ").append(slot).append(": ").append(items[slot].getType())
                    .append(" \"").append(StandInServer.plain(meta.customName())).append('"');
            meta.lore().forEach(line -> text.append(" | ").append(StandInServer.plain(line)));
            if (meta instanceof SkullMeta skull && skull.getOwningPlayer() != null) {
                text.append(" (head of ").append(skull.getOwningPlayer().getName()).append(')');
            }
            if (meta.isHideTooltip()) {
                text.append(" (tooltip hidden)");
            }
        }
        return text.toString();
    }
}
