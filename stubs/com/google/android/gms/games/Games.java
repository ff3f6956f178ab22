/*
 * Stand-in for Google Play Games services, a sign-in service and a game server that are not served
 * here. One local player signs in at once, and the leaderboards are kept in memory on this device.
 */
package com.google.android.gms.games;

public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "games";
    public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards =
            new com.google.android.gms.games.leaderboard.Leaderboards();

    private Games() {
    }

    public static final class GamesOptions {
        private GamesOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }
}
