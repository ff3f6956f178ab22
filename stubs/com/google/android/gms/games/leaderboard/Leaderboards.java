/*
 * Stand-in for Google Play Games services, a sign-in service and a game server that are not served
 * here. One local player signs in at once, and the leaderboards are kept in memory on this device.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The boards, kept in memory: board id to each player's best score. The time span and collection
 * are not told apart.
 */
public final class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    static final String LOCAL_PLAYER = "Player";

    private final Map<String, Map<String, Long>> boards = new HashMap<String, Map<String, Long>>();

    public interface LoadPlayerScoreResult {
        Status getStatus();

        LeaderboardScore getScore();
    }

    public interface LoadScoresResult {
        Status getStatus();

        LeaderboardScoreBuffer getScores();
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Map<String, Long> board = boards.get(leaderboardId);
        if (board == null) {
            board = new HashMap<String, Long>();
            boards.put(leaderboardId, board);
        }
        Long best = board.get(LOCAL_PLAYER);
        // In this stub a score replaces the kept one only when it is higher, whatever the board's
        // order; real boards can be set so lower is better.
        if (best == null || score > best) {
            board.put(LOCAL_PLAYER, score);
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
            int leaderboardCollection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> ranked = rank(leaderboardId);
        // This stub does not check maxResults, which the real call requires to be 1 to 25, and
        // ignores forceReload; a negative maxResults throws from subList here.
        final LeaderboardScoreBuffer top = new LeaderboardScoreBuffer(ranked.subList(0, Math.min(maxResults, ranked.size())));
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            public Status getStatus() {
                // This stub always reports OK, unlike the real call, which can report a failure
                // status.
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            public LeaderboardScoreBuffer getScores() {
                return top;
            }
        });
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        LeaderboardScore mine = null;
        for (LeaderboardScore score : rank(leaderboardId)) {
            if (LOCAL_PLAYER.equals(score.getScoreHolderDisplayName())) {
                mine = score;
            }
        }
        final LeaderboardScore playerScore = mine;
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            public LeaderboardScore getScore() {
                return playerScore;
            }
        });
    }

    /**
     * The board's entries, best first, ranked from 1.
     */
    private synchronized List<LeaderboardScore> rank(String leaderboardId) {
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
        if (boards.containsKey(leaderboardId)) {
            entries.addAll(boards.get(leaderboardId).entrySet());
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
        for (Map.Entry<String, Long> entry : entries) {
            ranked.add(new LeaderboardScore(ranked.size() + 1, entry.getKey(), entry.getValue()));
        }
        return ranked;
    }
}
