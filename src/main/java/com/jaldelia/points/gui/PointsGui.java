/*
 * Builds and opens a 27-slot menu showing a player's own balance. open first ensures an account
 * exists through PointsManager.getOrCreate, which also refreshes the name index. It then creates
 * an inventory owned by a new PointsGuiHolder, fills every slot with a configured filler item and
 * places the player's head in the centre slot. Titles, names and lore come from the plugin
 * messages and config, with the player name and formatted balance substituted as placeholders.
 */
package com.jaldelia.points.gui;

import com.jaldelia.points.PointsPlugin;
import com.jaldelia.points.data.PointsAccount;
import com.jaldelia.points.placeholder.PointsPlaceholderService;
import com.jaldelia.points.util.AmountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class PointsGui {

    public static final int ROWS = 3;
    public static final int COLUMNS = 9;
    public static final int SIZE = ROWS * COLUMNS;

    /**
     * Slot 13 is row 1, column 4 (counting from 0) of the 3 by 9 grid, since 1*9+4 = 13, which is
     * the exact centre.
     */
    private static final int HEAD_SLOT = 13;

    private final PointsPlugin plugin;

    public PointsGui(PointsPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        PointsAccount account = plugin.getPointsManager().getOrCreate(player.getUniqueId(), player.getName());
        // The holder is passed to createInventory and only afterwards given the inventory, because
        // the inventory does not exist until that call returns.
        PointsGuiHolder holder = new PointsGuiHolder();
        Inventory inventory = Bukkit.createInventory(holder, SIZE, plugin.getMessages().message("gui.title", Map.of()));
        holder.setInventory(inventory);

        ItemStack filler = createFiller();
        for (int slot = 0; slot < SIZE; slot++) {
            inventory.setItem(slot, filler.clone());
        }
        // The head is placed after the fill loop so that it overwrites the filler in slot 13.
        inventory.setItem(HEAD_SLOT, createHead(player, account));

        player.openInventory(inventory);
    }

    private ItemStack createFiller() {
        String materialName = plugin.getConfig().getString("gui.filler.material", "GRAY_STAINED_GLASS_PANE");
        // A configured name that matches no material, or a material with no item form, falls back
        // to the gray glass pane.
        Material material = materialName == null ? null : Material.matchMaterial(materialName);
        if (material == null || !material.isItem()) {
            material = Material.GRAY_STAINED_GLASS_PANE;
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.customName(plugin.getMessages().message("gui.filler.name", Map.of()));
            // The tooltip is hidden so that hovering over filler slots shows nothing.
            meta.setHideTooltip(true);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createHead(Player player, PointsAccount account) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // Without meta the head is returned bare, with no owner, name or lore.
        if (meta == null) {
            return head;
        }

        meta.setOwningPlayer(player);
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(PointsPlaceholderService.PLACEHOLDER_PLAYER, plugin.getPlaceholderService().getPlayerName(player));
        // The balance uses AmountUtil.format, the same formatting that PointsStorage writes to
        // disk.
        placeholders.put(PointsPlaceholderService.PLACEHOLDER_ACCESS, AmountUtil.format(account.getPoints()));

        meta.customName(plugin.getMessages().message("gui.head-name", placeholders));
        List<Component> lore = new ArrayList<>();
        List<String> rawLore = plugin.getConfig().getStringList("gui.head-lore");
        for (String line : rawLore) {
            // Placeholders are replaced in the raw config string before it is turned into a
            // component.
            lore.add(plugin.getMessages().color(plugin.getMessages().apply(line, placeholders)));
        }
        meta.lore(lore);
        head.setItemMeta(meta);
        return head;
    }
}
