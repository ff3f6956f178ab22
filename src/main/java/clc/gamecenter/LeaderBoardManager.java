/*
 * Connects a Google Play Games API client to a Cocos2d-x activity and lets the game submit scores,
 * open the leaderboard screen, and load the player's rank or the top scores. Results go back to
 * Lua through LuaProxy, keyed by a callback handle. wrap must run first, because every other
 * method uses the activity and the client it builds. The host activity must forward onStart,
 * onStop and onActivityResult. Each leaderboard call runs on the UI thread, does nothing unless
 * the client is connected, and tries to reconnect if the Games call throws.
 */
package clc.gamecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.os.Bundle;

import clc.tolua.LuaProxy;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LeaderBoardManager implements  GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{
	private static final String TAG = "LeaderBoardManager";
	/**
	 * Leaderboard id used by every submit, show and load call; setBoardId replaces it, so it must
	 * be set before those calls reach the server.
	 */
	private String boardId="SETBOARDIDPLEASE";
    /**
     * Request code for the sign-in resolution activity; onActivityResult only acts on results
     * carrying this code.
     */
    private static final int REQUEST_RESOLVE_ERROR = 9001;
    /**
     * Request code for the leaderboard screen; onActivityResult ignores results with this code.
     */
    private static final int REQUEST_LEADERBOARD = 10002;
    private Cocos2dxActivity activity;
    private static LeaderBoardManager instance = null;
    /**
     * Set while a resolution activity is pending, or after a failure that has no resolution. While
     * it is set, tryConnectedGoogleGameServices never connects and onConnectionFailed ignores new
     * failures.
     */
    private boolean mResolvingError = false;
    private GoogleApiClient mGoogleApiClient;
    private GoogleApiClient.Builder mGoogleApiClientBuilder;

    /**
     * Lazily creates the single shared instance on first use.
     */
    public static LeaderBoardManager getInstance() {
        if (instance == null) {
            instance = new LeaderBoardManager();
        }
        return instance;
    }

    private LeaderBoardManager() {

    }

    /**
     * Builds the client once and drops the builder, so calling wrap again replaces the client
     * without disconnecting the old one.
     */
    public void wrap(Cocos2dxActivity activity) {
        this.activity = activity;

        mGoogleApiClientBuilder = createApiClientBuilder(activity);
        mGoogleApiClient = mGoogleApiClientBuilder.build();
        mGoogleApiClientBuilder = null;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    /**
     * Registers this object as both connection callback and failure listener, so connection
     * outcomes arrive at onConnected and onConnectionFailed below.
     */
    public GoogleApiClient.Builder createApiClientBuilder(Context context) {

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(Games.API, Games.GamesOptions.builder().build());
        builder.addScope(Games.SCOPE_GAMES);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);

        return builder;
    }


    // Activity Life Cycle

    public void onStart() {
        // Called from the host activity's onStart, so the client reconnects each time the game
        // becomes visible.
        tryConnectedGoogleGameServices();
    }

    public void onStop() {
        disconnectedGoogleGameServices();
    }


    // ************************** ANDROID OPERATE**************************

    public void tryConnectedGoogleGameServices() {
        // Skips the connect call when already connected or when a resolution is in progress or was
        // abandoned.
        if (!mResolvingError && !mGoogleApiClient.isConnected()) {
            System.out.println(TAG + "_" + "tryConnectedGoogleGameServices");
            mGoogleApiClient.connect();
        }
    }

    /**
     * for user to cancel login to use google game service
     */
    public void disconnectedGoogleGameServices() {
        mGoogleApiClient.disconnect();
    }

    /**
     * 提交分数到排行榜 运行在UIThread
     * @param score
     */
    public void trySubmitScore(final int score) {
        // Fire-and-forget: no result callback is attached, and the score is dropped silently if
        // the client is not connected.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mGoogleApiClient.isConnected()) {
                    try {
                        Games.Leaderboards.submitScore(mGoogleApiClient,
                                boardId, score);
                    } catch (Exception e) {
                        // The failed score is not resubmitted; only a reconnect is attempted.
                        tryConnectedGoogleGameServices();
                    }

                }
            }
        });

    }


    public void tryShowLeaderBoard() {
        System.out.println(TAG + "_" + "tryShowLeaderBoard");
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mGoogleApiClient.isConnected()) {
                    try {
                        // The leaderboard screen is started through the host activity, so its
                        // result comes back through the forwarded onActivityResult.
                        activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                                mGoogleApiClient, boardId), REQUEST_LEADERBOARD);
                    } catch (Exception e) {
                        tryConnectedGoogleGameServices();
                    }

                }
            }
        });

    }

    /**
     * callbackFunc is a Lua function handle. On success it receives the rank as a string, so rank
     * 7 becomes "7".
     */
    public void tryLoadCurrentPlayerLeaderboardScore(final int callbackFunc) {
        System.out.println(TAG + "_" + "tryLoadCurrentPlayerLeaderboardScore");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGoogleApiClient.isConnected()) {

                    // Modal, indeterminate dialog. Both the result callback and the catch branch
                    // dismiss it, so every exit path must keep doing so.
                    final ProgressDialog progressDialog = ProgressDialog.show(activity, " Loading MyRank", "Please wait ... ", true);

                    ResultCallback<Leaderboards.LoadPlayerScoreResult> rcb = new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                        @Override
                        public void onResult(LoadPlayerScoreResult lpsr) {
                            progressDialog.dismiss();
                            // Lua is called only on STATUS_OK with a score; on any other status, or
                            // when the player has no score on the board, the callback is never invoked.
                            if (lpsr.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && lpsr.getScore() != null) {
                                System.out.println(TAG + "_" + lpsr.getScore().getRank());
                                //调用回调函数
                                new LuaProxy(activity).callLua(callbackFunc, lpsr.getScore().getRank() + "");
                            }
                        }
                    };
                    try {
                        // Asks for the current player's all-time entry in the public collection.
                        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, boardId,
                                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(rcb);
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        tryConnectedGoogleGameServices();
                    }

                }
            }
        });
    }

    /**
     * Loads the top 10 all-time public scores, forcing a reload rather than using cached data, and
     * passes them to Lua as a table literal string.
     */
    public void tryLoadTopScores(final int callbackFunc) {
        System.out.println(TAG + "_" + "tryLoadTopScores");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGoogleApiClient.isConnected()) {

                    final ProgressDialog progressDialog = ProgressDialog.show(activity, " Loading TopScores", "Please wait ... ", true);

                    ResultCallback<Leaderboards.LoadScoresResult> rcb = new ResultCallback<Leaderboards.LoadScoresResult>() {

                        @Override
                        public void onResult(LoadScoresResult lsr) {
                            progressDialog.dismiss();
                            // On any non-OK status, the dialog closes and Lua is never called.
                            if (lsr.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

                                System.out.println(TAG + "_" + getLuaTopScoresTable(lsr));
                                //调用回调函数
                                new LuaProxy(activity).callLua(callbackFunc, getLuaTopScoresTable(lsr));
                                // The score buffer is released only after getLuaTopScoresTable has
                                // read it; releasing it earlier would leave the table builder with
                                // no data.
                                lsr.getScores().release();
                            }
                        }
                    };
                    try {
                        Games.Leaderboards.loadTopScores(mGoogleApiClient, boardId,
                                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                LeaderboardVariant.COLLECTION_PUBLIC, 10, true).setResultCallback(rcb);
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        tryConnectedGoogleGameServices();
                    }

                }
            }
        });
    }

    /**
     * LoadScoresResult 转成lua中的表
     * @param lsr
     * @return
     */
    private String getLuaTopScoresTable(LoadScoresResult lsr) {
        // Turns each score into a row of rank, quoted display name and quoted display score.
        LeaderboardScoreBuffer lbsb = lsr.getScores();
        ArrayList<ArrayList<String>> tableArr
                = new ArrayList<ArrayList<String>>();


        // An empty buffer skips the loop and yields "{}".
        for (int i = 0; i < lbsb.getCount(); i++) {
            LeaderboardScore lbs = lbsb.get(i);
            ArrayList<String> arr = new ArrayList<String>();
            arr.add(lbs.getRank() + "");
            arr.add("\"" + lbs.getScoreHolderDisplayName() + "\"");
            arr.add("\"" + lbs.getDisplayScore() + "\"");
            tableArr.add(arr);
        }
        // ArrayList.toString brackets become Lua braces, so two rows become {{1, "A", "1,000"},
        // {2, "B", "900"}}.
        return tableArr.toString().replace('[', '{').replace(']', '}');
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Logs the error code from the failed connection attempt.
        System.out.println(TAG + "_" + "onConnectionFailed_" + result.getErrorCode());
        if (!mResolvingError) {
            // When a resolution exists, the sign-in or error activity is launched and its outcome
            // arrives in onActivityResult with REQUEST_RESOLVE_ERROR.
            if (result.hasResolution()) {
                try {
                    // Set before launching so a second failure callback does not start another
                    // resolution.
                    mResolvingError = true;
                    result.startResolutionForResult(activity, REQUEST_RESOLVE_ERROR);
                } catch (SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    mGoogleApiClient.connect();
                }
            } else {
                // With no resolution, the flag stays set. Only onActivityResult with
                // REQUEST_RESOLVE_ERROR clears it, so automatic connects stop until then.
                mResolvingError = true;
            }
        }
    }

    /**
     * Must be forwarded from the host activity's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(TAG + "_" + "onActivityResult");
        System.out.println(TAG + requestCode + "_" + resultCode);

        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // Clears the flag so connects are allowed again, whatever the outcome.
            mResolvingError = false;

            // RESULT_OK and a result code of 10001 both retry the connection; RESULT_CANCELED
            // disconnects; any other code only clears the flag.
            if (resultCode == Activity.RESULT_OK) {
                connect();
            } else if (resultCode == 10001) {
                connect();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // Abort the sign-in flow. 直接取消登陆. 用户做出的动作. 取消或者点击取消按钮.
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Unlike tryConnectedGoogleGameServices, this also skips the call while a connection is
     * already in progress, and it ignores mResolvingError.
     */
    private void connect() {
        if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only logs; pending leaderboard requests are not retried on connect.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        System.out.println(TAG + "_" + "onConnected");
    }

    /**
     * Only logs; no reconnect is started here.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        System.out.println(TAG + "_" + "onConnectionSuspended");
    }


}
