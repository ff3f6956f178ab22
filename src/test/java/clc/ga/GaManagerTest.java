/*
 * Checks that each analytics call Lua makes through NativeProxy becomes exactly one hit, read back
 * in order from the log tag "GAv4". Calls without "Global" in their name are expected on the
 * tracker with id UA-00000000-1, and the Global ones on UA-00000000-2. The second test changes the
 * local id at runtime and expects only local hits to follow it.
 */
package clc.ga;

import static org.junit.Assert.assertEquals;

import clc.fromlua.NativeProxy;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weltetec.uncleboom.AppActivity;
import org.weltetec.uncleboom.Game;

@RunWith(RobolectricTestRunner.class)
public class GaManagerTest {

    @Test
    public void eachCallSendsItsHitOnItsTracker() {
        Game.start();
        NativeProxy.sendScreenView("menu");
        NativeProxy.sendScreenViewByCustomDimension("menu", 1, "red");
        NativeProxy.sendStatValueByCustomMetric("menu", 2, 5);
        NativeProxy.sendCustomDimensionAndMetric("menu", 3, "blue", 4, 6);
        NativeProxy.sendEvent("game", "button", "jump");
        NativeProxy.sendExceptionMsg("boom", true);
        NativeProxy.sendGlobalScreenView("shop");
        NativeProxy.sendGlobalScreenViewByCustomDimension("shop", 1, "green");
        NativeProxy.sendGlobalStatValueByCustomMetric("shop", 2, 7);
        NativeProxy.sendGlobalCustomDimensionAndMetric("shop", 3, "gold", 4, 8);

        // Each hit lists its fields in key order. A metric value comes out as a float (5 gives
        // cm2=5.0), and an index becomes a cd or cm suffix (index 3 with "blue" gives cd3=blue).
        // The fatal flag true prints as exf=1. The exception hit is expected to carry cd=game from
        // the event before it, so the screen field stays on the tracker between hits.
        assertEquals(Arrays.asList(
                "hit {cd=menu, t=screenview, tid=UA-00000000-1}",
                "hit {cd=menu, cd1=red, t=screenview, tid=UA-00000000-1}",
                "hit {cd=menu, cm2=5.0, t=screenview, tid=UA-00000000-1}",
                "hit {cd=menu, cd3=blue, cm4=6.0, t=screenview, tid=UA-00000000-1}",
                "hit {cd=game, ea=jump, ec=button, t=event, tid=UA-00000000-1}",
                "hit {cd=game, exd=boom, exf=1, t=exception, tid=UA-00000000-1}",
                "hit {cd=shop, t=screenview, tid=UA-00000000-2}",
                "hit {cd=shop, cd1=green, t=screenview, tid=UA-00000000-2}",
                "hit {cd=shop, cm2=7.0, t=screenview, tid=UA-00000000-2}",
                "hit {cd=shop, cd3=gold, cm4=8.0, t=screenview, tid=UA-00000000-2}"), Game.logs("GAv4"));
    }

    @Test
    public void aNewLocalIdReplacesTheLocalTrackerAndTheGlobalOneKeepsItsXmlId() {
        AppActivity activity = Game.start().get();
        NativeProxy.sendScreenView("menu");
        // The global id is changed in code before the local tracker is rebuilt, yet the expected
        // global hit still uses UA-00000000-2.
        GaTrackerName.GLOBAL.setTrackerId("UA-99999999-9");
        clc.CommonWrapper.getInstance().initGoogleAnalytics(activity, "UA-12345678-3");
        NativeProxy.sendScreenView("menu");
        NativeProxy.sendGlobalScreenView("shop");
        // GLOBAL is an enum constant, so the id set above would otherwise stay set for later tests
        // in the same JVM.
        GaTrackerName.GLOBAL.setTrackerId(null);

        // Only the first three hits are compared, so later lines under the tag do not affect the
        // result.
        assertEquals(Arrays.asList(
                "hit {cd=menu, t=screenview, tid=UA-00000000-1}",
                "hit {cd=menu, t=screenview, tid=UA-12345678-3}",
                "hit {cd=shop, t=screenview, tid=UA-00000000-2}"), Game.logs("GAv4").subList(0, 3));
    }
}
