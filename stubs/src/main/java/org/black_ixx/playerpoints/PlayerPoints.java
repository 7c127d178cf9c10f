// Stand-in for the PlayerPoints API: only what FlipCard calls.
package org.black_ixx.playerpoints;

public class PlayerPoints {
    private static final PlayerPoints INSTANCE = new PlayerPoints();
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public static PlayerPoints getInstance() {
        return INSTANCE;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }
}
