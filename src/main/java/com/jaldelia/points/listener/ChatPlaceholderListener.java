/*
 * Replaces the points placeholders in a chat message with the sender's name and balance. It runs
 * at LOWEST priority, so later handlers see the replaced text, and it skips cancelled events. When
 * the plain text has no '%' character it returns without touching the message.
 */
package com.jaldelia.points.listener;

import com.jaldelia.points.PointsPlugin;
import com.jaldelia.points.placeholder.PointsPlaceholderService;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ChatPlaceholderListener implements Listener {

    private final PointsPlugin plugin;

    public ChatPlaceholderListener(PointsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        Component message = event.message();
        String plain = PlainTextComponentSerializer.plainText().serialize(message);
        if (plain.indexOf('%') < 0) {
            return;
        }

        Player player = event.getPlayer();
        PointsPlaceholderService placeholders = plugin.getPlaceholderService();
        String playerName = placeholders.getPlayerName(player);
        String points = placeholders.getPoints(player);

        // Each replaceText pass searches the whole component tree, including styled child parts,
        // and replaces only exact literal matches.
        event.message(message
                .replaceText(config -> config.matchLiteral(PointsPlaceholderService.PLACEHOLDER_PLAYER).replacement(playerName))
                .replaceText(config -> config.matchLiteral(PointsPlaceholderService.PLACEHOLDER_ACCESS).replacement(points)));
    }
}
