// Stand-in for a Play Games player (com.google.android.gms.games.Player).
package com.google.android.gms.games;

/**
 * Play Games' Player is an interface; this stub is a final class built from an id and a name.
 */
public final class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String toString() {
        return "Player{id=" + playerId + ", name=" + displayName + "}";
    }
}
