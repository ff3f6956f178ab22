/*
 * Starts AppActivity through Game.start and checks what startup wires up. The ad banner is
 * expected to be the last view in the content frame, and activateApp must be the first app-events
 * log entry. The leaderboard must answer Lua, and NativeProxy.debug must log under "LuaDebug".
 */
package org.weltetec.uncleboom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import clc.fromlua.NativeProxy;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startWiresTheManagersAndForwardsTheLifecycle() {
        AppActivity activity = Game.start().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected as the last child added to the content frame, shown along its
        // bottom edge.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("activateApp " + activity.getPackageName(), Game.logs(AppEventsLogger.TAG).get(0));

        // After one submitted score of 10, the player's rank sent to callback 5 is "1".
        NativeProxy.trySubmitScore(10);
        NativeProxy.tryLoadCurrentPlayerLeaderboardScore(5);
        Game.idle();
        assertEquals("1", Game.lua(5).get(0));

        // The text is expected as the first entry under the "LuaDebug" tag.
        NativeProxy.debug("hello from lua", 1);
        assertEquals("hello from lua", Game.logs("LuaDebug").get(0));
    }
}
