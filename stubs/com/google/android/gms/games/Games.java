// Stand-in for Google Play Games services (com.google.android.gms.games.Games). There is no Play
// Games server here: the player is the account the client signed in (its id is worked out from the
// account name), achievements and scores that the game sends are kept in the lists below, and the
// achievement and leaderboard screens are the intents Play Games answers to.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final PlayersApi Players = new PlayersApi();

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class AchievementsApi {
        /** Every achievement update sent, as "player|unlock|id" or "player|increment|id|steps". */
        public final List<String> sent = new ArrayList<String>();

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public void unlock(GoogleApiClient client, String id) {
            record(sent, Players.getCurrentPlayer(client).getPlayerId() + "|unlock|" + id);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            record(sent, Players.getCurrentPlayer(client).getPlayerId() + "|increment|" + id + "|" + numSteps);
        }
    }

    public static final class LeaderboardsApi {
        /** Every score submitted, as "player|leaderboard|score". */
        public final List<String> scores = new ArrayList<String>();

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            record(scores, Players.getCurrentPlayer(client).getPlayerId() + "|" + leaderboardId + "|" + score);
        }
    }

    public static final class PlayersApi {
        /** The signed-in player, or null when the client is not connected. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            String account = client.getSignedInAccount();
            if (account == null) {
                return null;
            }
            return new Player("g" + digits("games:" + account, 20), account.substring(0, account.indexOf('@') < 0
                    ? account.length() : account.indexOf('@')));
        }
    }

    /** A stable decimal id of the given length, worked out from the text. */
    static String digits(String text, int length) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            String d = new BigInteger(1, h).toString(10);
            return d.substring(0, length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void record(List<String> list, String line) {
        synchronized (list) {
            list.add(line);
        }
    }
}
