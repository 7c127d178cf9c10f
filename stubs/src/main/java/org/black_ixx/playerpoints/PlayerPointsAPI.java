// Stand-in for the PlayerPoints API: only what FlipCard calls.
package org.black_ixx.playerpoints;

import java.util.UUID;

import stub.plugins.StandIns;

public class PlayerPointsAPI {
    private static final String PLUGIN = "PlayerPoints";

    /**
     * A null balance from StandIns makes this cast throw in this stub, whereas PlayerPoints gives
     * 0 for a player with no points.
     */
    public int look(UUID player) {
        return (int) (double) StandIns.balance(PLUGIN, "", player);
    }

    public boolean take(UUID player, int amount) {
        synchronized (StandIns.class) {
            int points = look(player);
            if (amount < 0 || points < amount) {
                return false;
            }
            StandIns.setBalance(PLUGIN, "", player, points - amount);
            return true;
        }
    }

    public boolean give(UUID player, int amount) {
        synchronized (StandIns.class) {
            if (amount < 0) {
                return false;
            }
            StandIns.setBalance(PLUGIN, "", player, look(player) + amount);
            return true;
        }
    }
}
