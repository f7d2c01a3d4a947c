package com.jaldelia.points;

import com.jaldelia.points.command.PointsCommand;
import com.jaldelia.points.data.PointsStorage;
import com.jaldelia.points.gui.PointsGui;
import com.jaldelia.points.listener.ChatPlaceholderListener;
import com.jaldelia.points.listener.GuiListener;
import com.jaldelia.points.listener.PlayerJoinListener;
import com.jaldelia.points.manager.PointsManager;
import com.jaldelia.points.placeholder.PointsPlaceholderService;
import com.jaldelia.points.util.MessageService;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Entry point for the Points plugin.
 */
public final class PointsPlugin extends JavaPlugin {

    private static PointsPlugin instance;

    private PointsStorage storage;
    private PointsManager pointsManager;
    private PointsPlaceholderService placeholderService;
    private MessageService messages;
    private PointsGui gui;

    private int autoSaveTaskId = -1;

    /**
     * Gets the singleton instance of the plugin.
     *
     * @return plugin instance
     */
    public static PointsPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Assigned first so that anything built below can already reach the plugin through
        // getInstance().
        instance = this;
        // Writes the bundled config only when none exists yet, before any service reads settings
        // from it.
        saveDefaultConfig();
        this.messages = new MessageService(this);
        this.storage = new PointsStorage(this);
        this.pointsManager = new PointsManager(this, storage);
        // Accounts are loaded before the commands, listeners and autosave that read or write them
        // are set up.
        this.pointsManager.load();
        this.placeholderService = new PointsPlaceholderService(this);
        this.gui = new PointsGui(this);

        registerCommand();
        registerListeners();
        startAutoSave();

        getLogger().info("Points 积分货币插件 " + getPluginMeta().getVersion() + " 已启用。");
    }

    @Override
    public void onDisable() {
        // The timer is cancelled before the final save, so no timed save can run after it.
        // Resetting to -1 keeps a repeated disable from cancelling again.
        if (autoSaveTaskId != -1) {
            getServer().getScheduler().cancelTask(autoSaveTaskId);
            autoSaveTaskId = -1;
        }
        // Null when enabling stopped before the manager was created, so there is nothing to save.
        if (pointsManager != null) {
            pointsManager.save();
        }
        instance = null;
    }

    private void registerCommand() {
        PluginCommand command = getCommand("points");
        // getCommand returns null when plugin.yml does not declare "points". The plugin still
        // enables, just without the command.
        if (command == null) {
            getLogger().severe("无法注册命令 points，请检查 plugin.yml！");
            return;
        }
        PointsCommand executor = new PointsCommand(this);
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new ChatPlaceholderListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
    }

    private void startAutoSave() {
        int intervalSeconds = getAutoSaveInterval();
        // Zero or a negative interval turns autosave off, so data is only saved on disable.
        if (intervalSeconds <= 0) {
            return;
        }
        // 20 ticks per second, so the default 300 s gives 6000 ticks. The long multiply avoids int
        // overflow for huge intervals. The first save also waits one full interval.
        long ticks = intervalSeconds * 20L;
        autoSaveTaskId = getServer().getScheduler()
                .runTaskTimer(this, pointsManager::save, ticks, ticks)
                .getTaskId();
    }

    /**
     * Replaces custom placeholders within the provided text.
     *
     * @param player the player context
     * @param text   the original text
     * @return processed text
     */
    public String replacePlaceholders(Player player, String text) {
        return placeholderService.replace(player, text);
    }

    /**
     * Gets the points manager.
     *
     * @return manager
     */
    public PointsManager getPointsManager() {
        return pointsManager;
    }

    /**
     * Gets the placeholder service.
     *
     * @return service
     */
    public PointsPlaceholderService getPlaceholderService() {
        return placeholderService;
    }

    /**
     * Gets the message service.
     *
     * @return message service
     */
    public MessageService getMessages() {
        return messages;
    }

    /**
     * Gets the GUI handler.
     *
     * @return gui handler
     */
    public PointsGui getGui() {
        return gui;
    }

    /**
     * Gets the configured default points for new accounts.
     *
     * @return default points amount
     */
    public double getStartingPoints() {
        // Used when the key is missing: 0 points, create on join, 300 s autosave, 10 list entries.
        return getConfig().getDouble("settings.starting-points", 0.0);
    }

    /**
     * Checks if accounts should automatically be created on join.
     *
     * @return true if enabled
     */
    public boolean isAutoCreateOnJoin() {
        return getConfig().getBoolean("settings.auto-create-on-join", true);
    }

    /**
     * Gets auto save interval in seconds.
     *
     * @return seconds interval
     */
    public int getAutoSaveInterval() {
        return getConfig().getInt("settings.auto-save-interval", 300);
    }

    /**
     * Gets the number of entries shown by the list command.
     *
     * @return page size
     */
    public int getListPageSize() {
        return getConfig().getInt("settings.list-page-size", 10);
    }
}
