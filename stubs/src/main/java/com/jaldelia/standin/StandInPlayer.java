// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package com.jaldelia.standin;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * An online player: messages print after "[name] ", an opened inventory prints its slots.
 */
public class StandInPlayer implements Player {

    private final StandInServer server;
    private final UUID id;
    private final String name;
    private Inventory openInventory;

    StandInPlayer(StandInServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(Component message) {
        server.out.println("[" + name + "] " + StandInServer.plain(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    @Override
    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
        server.out.println("[" + name + "] opened " + inventory);
    }

    public Inventory openedInventory() {
        return openInventory;
    }
}
