// Stand-in for the GamePoints API: only what FlipCard calls.
package su.nightexpress.gamepoints.api;

import org.bukkit.entity.Player;
import su.nightexpress.gamepoints.data.PointUser;

public final class GamePointsAPI {
    private GamePointsAPI() {
    }

    public static PointUser getUserData(Player player) {
        return new PointUser(player.getUniqueId());
    }
}
