package com.jaldelia.points.util;

import com.jaldelia.points.PointsPlugin;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

/**
 * Reads message text from the config, fills in placeholders and turns '&' colour codes into components.
 */
public class MessageService {

    private final PointsPlugin plugin;

    public MessageService(PointsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A key missing from the config reads as empty text.
     */
    private String text(String path) {
        return plugin.getConfig().getString(path, "");
    }

    /**
     * Each key is replaced literally by its value, so '%' and other regex characters need no
     * escaping.
     */
    public String apply(String text, Map<String, String> placeholders) {
        String result = text;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public Component color(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }

    public Component message(String path, Map<String, String> placeholders) {
        return color(apply(text(path), placeholders));
    }

    /**
     * Sends the text at the path without the prefix, as help and list lines are.
     */
    public void sendRaw(CommandSender sender, String path) {
        sendRaw(sender, path, Map.of());
    }

    public void sendRaw(CommandSender sender, String path, Map<String, String> placeholders) {
        sender.sendMessage(message(path, placeholders));
    }

    public void send(CommandSender sender, String path) {
        send(sender, path, Map.of());
    }

    /**
     * Sends the text at the path after messages.prefix.
     */
    public void send(CommandSender sender, String path, Map<String, String> placeholders) {
        sender.sendMessage(color(text("messages.prefix") + apply(text(path), placeholders)));
    }
}
