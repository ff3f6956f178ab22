/*
 * Drives the leaderboard through NativeProxy and reads what reaches Lua with Game.lua, which looks
 * up each callback by its numeric id. Every test uses its own id so answers cannot mix. The cases
 * cover submitting and loading, a board with no score for the player, calls after the activity
 * stops, and sign-in failures. For a sign-in failure the manager is made to fail with
 * onConnectionFailed, and the result is then fed back through callOnActivityResult.
 */
package clc.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import clc.fromlua.NativeProxy;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.weltetec.uncleboom.AppActivity;
import org.weltetec.uncleboom.Game;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {
    /**
     * The request code expected on the resolution intent sender; the test sends activity results
     * back with the same code.
     */
    private static final int REQUEST_RESOLVE_ERROR = 9001;

    @Test
    public void submittedScoresComeBackAsTheTopTableAndTheRank() {
        AppActivity activity = Game.start().get();
        NativeProxy.trySubmitScore(700);
        NativeProxy.trySubmitScore(300);
        NativeProxy.tryLoadTopScores(11);
        NativeProxy.tryLoadCurrentPlayerLeaderboardScore(12);
        // Answers to the load calls reach Lua through main-looper tasks, so the looper is drained
        // before any lookup.
        Game.idle();
        // Scores of 700 and then 300 leave a single row holding 700, with rank 1. The row is
        // written as a Lua table literal of rank, player name and score as a string.
        assertEquals("{{1, \"Player\", \"700\"}}", Game.lua(11).get(0));
        assertEquals("1", Game.lua(12).get(0));

        NativeProxy.tryShowLeaderBoard();
        Game.idle();
        // The shown board is read from the intent started for result, and its leaderboard id extra
        // must equal the app's leaderboard_id string.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.getString(clc.util.R.string.leaderboard_id),
                shown.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void aPlayerWithNoScoreOnTheBoardGetsNoRank() {
        Game.start();
        // On a board with no scores, callback 19 is expected to receive nothing at all, not an
        // empty value.
        LeaderBoardManager.getInstance().setBoardId("unplayed");
        NativeProxy.tryLoadCurrentPlayerLeaderboardScore(19);
        Game.idle();
        assertTrue(Game.lua(19).isEmpty());
    }

    @Test
    public void afterStopTheCallsDoNothing() {
        // Stopping the activity first means a later load must reach Lua with nothing.
        Game.start().pause().stop();
        NativeProxy.tryLoadTopScores(13);
        Game.idle();
        assertTrue(Game.lua(13).isEmpty());
    }

    @Test
    public void aResolvedSignInConnectsAgainAndACancelledOneStaysOut() {
        ActivityController<AppActivity> controller = Game.start().pause().stop();
        AppActivity activity = controller.get();
        // FLAG_IMMUTABLE is needed because newer Android versions reject a PendingIntent that is
        // created without a mutability flag.
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);

        // Error code 4 arrives with a resolution, so the manager is expected to start that intent
        // sender with request code 9001.
        LeaderBoardManager.getInstance().onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(REQUEST_RESOLVE_ERROR, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Starting again while the resolution is pending must not sign in, so load 14 gets
        // nothing.
        controller.start();
        NativeProxy.tryLoadTopScores(14);
        Game.idle();
        assertTrue("no sign-in while resolving", Game.lua(14).isEmpty());

        // RESULT_OK for the same request code connects again, and load 15 then gets exactly one
        // value.
        shadowOf(activity).callOnActivityResult(REQUEST_RESOLVE_ERROR, Activity.RESULT_OK, null);
        Game.idle();
        NativeProxy.tryLoadTopScores(15);
        Game.idle();
        assertEquals(1, Game.lua(15).size());

        // A cancelled result afterwards leaves the player signed out, and load 16 gets nothing.
        shadowOf(activity).callOnActivityResult(REQUEST_RESOLVE_ERROR, Activity.RESULT_CANCELED, null);
        NativeProxy.tryLoadTopScores(16);
        Game.idle();
        assertTrue(Game.lua(16).isEmpty());
    }

    @Test
    public void aFailureWithoutResolutionStopsAutomaticSignIn() {
        ActivityController<AppActivity> controller = Game.start().pause().stop();
        // Code 7 comes with no resolution intent. After it, starting the activity must not connect
        // on its own.
        LeaderBoardManager.getInstance().onConnectionFailed(new ConnectionResult(7, null));
        controller.start();
        NativeProxy.tryLoadTopScores(17);
        Game.idle();
        assertTrue(Game.lua(17).isEmpty());

        // A cancelled result followed by a stop and a start brings sign-in back, and load 18 gets
        // one value.
        shadowOf(controller.get()).callOnActivityResult(REQUEST_RESOLVE_ERROR, Activity.RESULT_CANCELED, null);
        controller.stop().start();
        Game.idle();
        NativeProxy.tryLoadTopScores(18);
        Game.idle();
        assertEquals(1, Game.lua(18).size());
    }
}
