// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta extends Cloneable {

    Component customName();

    void customName(Component name);

    boolean isHideTooltip();

    void setHideTooltip(boolean hideTooltip);

    List<Component> lore();

    void lore(List<? extends Component> lore);

    ItemMeta clone();
}
