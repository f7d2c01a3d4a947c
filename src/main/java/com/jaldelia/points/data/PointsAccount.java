/*
 * Holds one player's points balance under a fixed UUID, with a name and balance that can change.
 * The setters do no checks or locking; the shown callers in PointsManager round the balance, clamp
 * it at zero and synchronize on the account.
 */
package com.jaldelia.points.data;

import java.util.UUID;

/**
 * 单个玩家的积分货币账户。
 */
public class PointsAccount {

    private final UUID uuid;
    private String playerId;
    private double points;

    public PointsAccount(UUID uuid, String playerId, double points) {
        this.uuid = uuid;
        this.playerId = playerId;
        this.points = points;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }
}
