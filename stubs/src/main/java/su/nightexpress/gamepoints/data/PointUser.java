// Stand-in for the GamePoints API: only what FlipCard calls.
package su.nightexpress.gamepoints.data;

import java.util.UUID;

import stub.plugins.StandIns;

/**
 * Holds one player's GamePoints balance in StandIns; takePoints clamps at zero.
 */
public class PointUser {
    private static final String PLUGIN = "GamePoints";
    private final UUID id;

    public PointUser(UUID id) {
        this.id = id;
    }

    public int getBalance() {
        return (int) (double) StandIns.balance(PLUGIN, "", id);
    }

    public void takePoints(int amount) {
        synchronized (StandIns.class) {
            StandIns.setBalance(PLUGIN, "", id, Math.max(0, getBalance() - amount));
        }
    }

    public void addPoints(int amount) {
        synchronized (StandIns.class) {
            StandIns.setBalance(PLUGIN, "", id, getBalance() + amount);
        }
    }
}
