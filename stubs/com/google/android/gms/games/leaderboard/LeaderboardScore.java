/*
 * Stand-in for Google Play Games services, a sign-in service and a game server that are not served
 * here. One local player signs in at once, and the leaderboards are kept in memory on this device.
 */
package com.google.android.gms.games.leaderboard;

/**
 * One entry of a board.
 */
public final class LeaderboardScore {
    private final long rank;
    private final String scoreHolderDisplayName;
    private final long rawScore;

    LeaderboardScore(long rank, String scoreHolderDisplayName, long rawScore) {
        this.rank = rank;
        this.scoreHolderDisplayName = scoreHolderDisplayName;
        this.rawScore = rawScore;
    }

    public long getRank() {
        return rank;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }

    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }
}
