/*
 * Reads and writes points.yml in the plugin data folder, with one section per UUID that holds the
 * player name and a formatted balance. loadAll builds a fresh insertion-ordered map from the file,
 * skipping bad keys and turning bad balances into zero. saveAll rebuilds the whole file from the
 * accounts it is given and swaps it in through a temporary file. The two calls share only the file
 * path, so any account missing from the collection passed to saveAll is dropped from disk.
 */
package com.jaldelia.points.data;

import com.jaldelia.points.PointsPlugin;
import com.jaldelia.points.util.AmountUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * 负责在内存数据与插件数据目录下的 {@code points.yml} 文件之间进行同步。
 * 文件以 UUID 为根键，并在下方记录 {@code playerID} 与 {@code points}。
 */
public class PointsStorage {

    private static final String FILE_NAME = "points.yml";
    private static final String KEY_PLAYER_ID = "playerID";
    private static final String KEY_POINTS = "points";

    private final PointsPlugin plugin;
    private final File file;

    public PointsStorage(PointsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), FILE_NAME);
    }

    /**
     * 读取所有账户。返回映射表（键为 UUID）。
     */
    public Map<UUID, PointsAccount> loadAll() {
        Map<UUID, PointsAccount> accounts = new LinkedHashMap<>();
        // A missing file means no data yet, so an empty map is returned with no error logged.
        if (!file.exists()) {
            return accounts;
        }
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception ex) {
            plugin.getLogger().log(Level.SEVERE, "无法读取 " + FILE_NAME + "：" + ex.getMessage(), ex);
            // On a read failure the caller starts with no accounts, so the file is copied aside
            // first: otherwise the next save would overwrite every balance in it.
            File backup = new File(file.getParentFile(), FILE_NAME + ".broken-" + System.currentTimeMillis());
            try {
                Files.copy(file.toPath(), backup.toPath());
                plugin.getLogger().severe("已将无法读取的文件备份为：" + backup.getAbsolutePath());
            } catch (IOException copyEx) {
                plugin.getLogger().log(Level.SEVERE, "无法备份 " + FILE_NAME + "：" + copyEx.getMessage(), copyEx);
            }
            return accounts;
        }
        // getKeys(false) yields only top-level keys, one per account section.
        for (String key : config.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(key);
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning(FILE_NAME + " 中存在无效的 UUID 键，已跳过：" + key);
                continue;
            }
            // A missing name becomes the empty string, which PointsManager.indexName skips because
            // it is blank.
            String playerId = config.getString(key + "." + KEY_PLAYER_ID, "");
            // The balance is read as a string because saveAll writes the output of
            // AmountUtil.format rather than a number.
            double points = parsePoints(config.getString(key + "." + KEY_POINTS, "0"));
            // Keys that differ only in letter case parse to the same UUID, so the later section
            // overwrites the earlier one.
            accounts.put(uuid, new PointsAccount(uuid, playerId, points));
        }
        return accounts;
    }

    /**
     * 将积分写入文件（UUID 为根键，playerID 与 points 下置）。
     */
    public void saveAll(Collection<PointsAccount> accounts) {
        YamlConfiguration config = new YamlConfiguration();
        for (PointsAccount account : accounts) {
            String base = account.getUuid().toString();
            String playerId = account.getPlayerId();
            // A null name is left out of the file and comes back as "" on the next load.
            if (playerId != null) {
                config.set(base + "." + KEY_PLAYER_ID, playerId);
            }
            config.set(base + "." + KEY_POINTS, AmountUtil.format(account.getPoints()));
        }
        File folder = plugin.getDataFolder();
        // A failure here is only logged, and the save below is still attempted.
        if (!folder.exists() && !folder.mkdirs()) {
            plugin.getLogger().warning("无法创建插件数据目录：" + folder.getAbsolutePath());
        }

        // The data is written to points.yml.tmp first, so a failed write leaves the previous
        // points.yml as it was.
        File tempFile = new File(folder, FILE_NAME + ".tmp");
        try {
            config.save(tempFile);
            // REPLACE_EXISTING is needed because points.yml usually exists already; without it
            // Files.move throws FileAlreadyExistsException.
            Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "无法保存 " + FILE_NAME + "：" + ex.getMessage(), ex);
            // The partial temp file is removed so that it is not left beside the real file.
            if (tempFile.exists() && !tempFile.delete()) {
                plugin.getLogger().warning("无法删除临时文件：" + tempFile.getAbsolutePath());
            }
        }
    }

    /**
     * Turns a stored balance into a non-negative, rounded value. Null or unparseable text gives 0,
     * as do "NaN" and "Infinity", which parseDouble accepts but isFinite rejects. Negative values
     * such as "-5" also give 0.
     */
    private double parsePoints(String raw) {
        if (raw == null) {
            return 0D;
        }
        try {
            double value = Double.parseDouble(raw.trim());
            return Double.isFinite(value) ? Math.max(0D, AmountUtil.round(value)) : 0D;
        } catch (NumberFormatException ex) {
            return 0D;
        }
    }
}
