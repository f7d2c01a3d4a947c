/*
 * Keeps every points account in memory, keyed by UUID, with a second map from lower-cased player
 * name to UUID for name lookups. load replaces both maps with what PointsStorage reads, and save
 * hands the live account collection back to it; both methods are synchronized on the manager.
 * Balance changes lock the individual account and always store a rounded value that is not
 * negative. getOrCreate adds missing accounts with the configured starting points and re-indexes a
 * player whose name has changed.
 */
package com.jaldelia.points.manager;

import com.jaldelia.points.PointsPlugin;
import com.jaldelia.points.data.PointsAccount;
import com.jaldelia.points.data.PointsStorage;
import com.jaldelia.points.util.AmountUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * 积分货币的权威存储。维护内存账户并支持委托文件存储进行加载与保存。
 */
public class PointsManager {

    private final PointsPlugin plugin;
    private final PointsStorage storage;

    /**
     * Concurrent maps let lookups such as getAccount and getPoints read without taking the manager
     * lock.
     */
    private final Map<UUID, PointsAccount> accountsByUuid = new ConcurrentHashMap<>();
    /**
     * Keys are lower-cased with Locale.ROOT, so "Steve" and "STEVE" find the same account and
     * locale-specific casing rules cannot split one name into two keys.
     */
    private final Map<String, UUID> uuidByName = new ConcurrentHashMap<>();

    public PointsManager(PointsPlugin plugin, PointsStorage storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    /**
     * 从磁盘加载所有账户到内存中。
     */
    public synchronized void load() {
        // Both maps are cleared first so that accounts no longer in the file do not survive a
        // reload.
        accountsByUuid.clear();
        uuidByName.clear();

        for (PointsAccount account : storage.loadAll().values()) {
            accountsByUuid.put(account.getUuid(), account);
            indexName(account);
        }

        plugin.getLogger().info("已加载 " + accountsByUuid.size() + " 个积分货币账户。");
    }

    /**
     * 将内存账户全部写入磁盘文件。
     */
    public synchronized void save() {
        // The live values view is passed. A ConcurrentHashMap view does not throw if another
        // thread adds an account during the iteration.
        storage.saveAll(accountsByUuid.values());
    }

    private void indexName(PointsAccount account) {
        String playerId = account.getPlayerId();
        if (playerId != null && !playerId.isBlank()) {
            // If two accounts hold the same name, the one indexed last wins.
            uuidByName.put(playerId.toLowerCase(Locale.ROOT), account.getUuid());
        }
    }

    private void unindexName(PointsAccount account) {
        String playerId = account.getPlayerId();
        if (playerId != null && !playerId.isBlank()) {
            // Only this account's entry is removed: another player may hold the name by now.
            uuidByName.remove(playerId.toLowerCase(Locale.ROOT), account.getUuid());
        }
    }

    public PointsAccount getAccount(UUID uuid) {
        return accountsByUuid.get(uuid);
    }

    public PointsAccount getAccountByName(String playerName) {
        if (playerName == null) {
            return null;
        }
        UUID uuid = uuidByName.get(playerName.toLowerCase(Locale.ROOT));
        return uuid == null ? null : accountsByUuid.get(uuid);
    }

    /**
     * 获取或创建账户，并使用给定的玩家名称更新索引。
     */
    public PointsAccount getOrCreate(UUID uuid, String playerName) {
        PointsAccount account = accountsByUuid.get(uuid);
        if (account == null) {
            // A new account takes the configured starting points as they are, without rounding or
            // clamping.
            account = new PointsAccount(uuid, playerName, plugin.getStartingPoints());
            accountsByUuid.put(uuid, account);
            indexName(account);
            return account;
        }

        // A null or blank name never replaces the stored one. For a rename from "Alex" to "Alexa",
        // "alex" is dropped only if it still points here, then "alexa" is mapped to this UUID.
        if (playerName != null && !playerName.isBlank() && !playerName.equals(account.getPlayerId())) {
            unindexName(account);
            account.setPlayerId(playerName);
            indexName(account);
        }
        return account;
    }

    public double getPoints(UUID uuid) {
        PointsAccount account = accountsByUuid.get(uuid);
        // A missing account reads as 0, and no account is created.
        return account == null ? 0D : account.getPoints();
    }

    public double getPoints(Player player) {
        return getPoints(player.getUniqueId());
    }

    public double addPoints(UUID uuid, String playerName, double amount) {
        PointsAccount account = getOrCreate(uuid, playerName);
        // Locking the account keeps concurrent changes from losing an update between the read and
        // the write. For example, 10 plus -15 rounds to -5 and is clamped to 0.
        synchronized (account) {
            account.setPoints(Math.max(0D, AmountUtil.round(account.getPoints() + amount)));
            return account.getPoints();
        }
    }

    public double setPoints(UUID uuid, String playerName, double amount) {
        PointsAccount account = getOrCreate(uuid, playerName);
        synchronized (account) {
            account.setPoints(Math.max(0D, AmountUtil.round(amount)));
            return account.getPoints();
        }
    }

    /**
     * 当且仅当账户拥有足够积分时扣除并返回 true。
     */
    public boolean removePoints(UUID uuid, double amount) {
        PointsAccount account = accountsByUuid.get(uuid);
        if (account == null) {
            // With no account, only an amount of zero or less counts as success, and no account is
            // created.
            return amount <= 0D;
        }

        synchronized (account) {
            // With a balance of 5, removing 8 returns false and leaves 5, while removing 5 leaves
            // 0. A negative amount passes this check and raises the balance, because 5 - (-3) = 8.
            if (account.getPoints() < amount) {
                return false;
            }
            account.setPoints(Math.max(0D, AmountUtil.round(account.getPoints() - amount)));
            return true;
        }
    }

    public Collection<PointsAccount> getAllAccounts() {
        // The view is read-only but still reflects later changes, and the accounts inside it
        // remain mutable.
        return Collections.unmodifiableCollection(accountsByUuid.values());
    }
}
