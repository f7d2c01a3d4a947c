// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package org.bukkit;

import java.util.Locale;

/**
 * The materials the plug-in names, plus another pane and a block that is no item, so that
 * gui.filler.material can be tried with both.
 */
public enum Material {
    GRAY_STAINED_GLASS_PANE(true),
    BLACK_STAINED_GLASS_PANE(true),
    PLAYER_HEAD(true),
    WATER(false);

    private final boolean item;

    Material(boolean item) {
        this.item = item;
    }

    public boolean isItem() {
        return item;
    }

    /**
     * Ignores case and a "minecraft:" prefix; null for an unknown name.
     */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT);
        if (key.startsWith("MINECRAFT:")) {
            key = key.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
