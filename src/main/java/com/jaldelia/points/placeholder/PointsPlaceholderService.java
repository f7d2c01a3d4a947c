/*
 * Fills two placeholder tokens in text with a player's name and formatted points, both read
 * through the plugin's points manager. The Player overloads pass the player's UUID and name to the
 * UUID-based lookups.
 */
package com.jaldelia.points.placeholder;

import com.jaldelia.points.PointsPlugin;
import com.jaldelia.points.data.PointsAccount;
import com.jaldelia.points.util.AmountUtil;

import java.util.UUID;

import org.bukkit.entity.Player;

public class PointsPlaceholderService {
    public static final String PLACEHOLDER_PLAYER = "%points_player%";
    public static final String PLACEHOLDER_ACCESS = "%points_access%";

    private final PointsPlugin plugin;

    public PointsPlaceholderService(PointsPlugin plugin) {
        this.plugin = plugin;
    }

    public String getPlayerName(Player player) {
        return getPlayerName(player.getUniqueId(), player.getName());
    }

    /**
     * Uses the account's player id only when it is non-blank, otherwise the given name; a null
     * name becomes "" so String.replace never receives null.
     */
    public String getPlayerName(UUID uuid, String fallbackName) {
        PointsAccount account = plugin.getPointsManager().getAccount(uuid);
        if (account != null && account.getPlayerId() != null && !account.getPlayerId().isBlank()) {
            return account.getPlayerId();
        }
        return fallbackName == null ? "" : fallbackName;
    }

    public String getPoints(Player player) {
        return AmountUtil.format(plugin.getPointsManager().getPoints(player.getUniqueId()));
    }

    public String getPoints(UUID uuid) {
        return AmountUtil.format(plugin.getPointsManager().getPoints(uuid));
    }

    /**
     * Null or empty text is returned as is, skipping both lookups. The name is substituted first,
     * so a name containing the points token would have it replaced too.
     */
    public String replace(Player player, String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.replace(PLACEHOLDER_PLAYER, getPlayerName(player))
                .replace(PLACEHOLDER_ACCESS, getPoints(player));
    }

    /**
     * Same substitution without a Player, using the caller-supplied name as fallback.
     */
    public String replace(UUID uuid, String playerName, String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.replace(PLACEHOLDER_PLAYER, getPlayerName(uuid, playerName))
                .replace(PLACEHOLDER_ACCESS, getPoints(uuid));
    }
}
