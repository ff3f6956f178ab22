/*
 * Robolectric tests of the ad layer, driven through NativeProxy the way Lua calls it, against a
 * started game activity. They check the banner's visibility, its size and gravity when these are
 * set before the view exists, and that a banner which fails to load is attached only once. They
 * check that showing an interstitial answers Lua with "1" or "0" and fires the registered close
 * callback each time, and that a failed interstitial load is retried. They also check that a
 * listener added twice hears each event once, and the store-page fallback.
 */
package clc.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import clc.fromlua.NativeProxy;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.uncleboom.AppActivity;
import org.weltetec.uncleboom.Game;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * The banner is taken to be the last child of the content frame, so these tests rely on it
     * being attached after every other view.
     */
    private static View lastContentChild(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void setBannerVisibleHidesAndShowsTheBanner() {
        AppActivity activity = Game.start().get();
        View banner = lastContentChild(activity);

        // Each change is checked only after Game.idle, which lets the change be posted to the UI
        // thread rather than applied at once.
        NativeProxy.setBannerVisible(false, 0);
        Game.idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        NativeProxy.setBannerVisible(true, 0);
        Game.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void sizePositionAndVisibilitySetBeforeTheBannerLoadsAreApplied() {
        AppActivity activity = Game.start().get();
        // A separate AdManager; its setters run before initBanner, so the test covers settings
        // stored ahead of the banner view.
        AdManager adManager = new AdManager(activity, false);
        adManager.setBannerSizeInPercent(1f, 0.1f);
        adManager.setBannerPosition(Gravity.TOP);
        NativeProxy.setBannerVisible(false, 0);
        adManager.initBanner("banner-id");
        Game.idle();

        View banner = lastContentChild(activity);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // The expected height is 10% of the screen, e.g. 1920 px gives round(192.0) = 192; the 2
        // px tolerance allows for rounding in the layout.
        int expected = Math.round(activity.getResources().getDisplayMetrics().heightPixels * 0.1f);
        assertEquals(expected, banner.getMinimumHeight(), 2);
    }

    @Test
    public void aBannerThatFailsToLoadIsAttachedOnceAtItsPositionAndVisibility() {
        AppActivity activity = Game.start().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        AdManager adManager = new AdManager(activity, false);
        adManager.setBannerPosition(Gravity.TOP);
        NativeProxy.setBannerVisible(false, 0);
        adManager.initBanner("");
        // The second initBanner must not attach another view: the content gains exactly one child,
        // still at the top and hidden.
        adManager.initBanner("second");
        Game.idle();

        assertEquals(children + 1, content.getChildCount());
        View banner = lastContentChild(activity);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void displayInterstitialAnswersLuaAndTheCloseCallbackFires() {
        Game.start();
        // Lua function 40 is registered as callback 1, which the assertions below treat as the
        // interstitial close callback.
        NativeProxy.registerCallback(1, 40);

        // Of two displays in a row, the first shows the loaded ad and answers "1", and the second
        // finds none ready and answers "0"; only the first closes, so 40 is called once with an
        // empty string.
        NativeProxy.displayInterstitial(41);
        NativeProxy.displayInterstitial(42);
        Game.idle();
        assertEquals(Arrays.asList("1"), Game.lua(41));
        assertEquals(Arrays.asList("0"), Game.lua(42));
        assertEquals(Arrays.asList(""), Game.lua(40));

        // A new ad is loaded after the close, so a third display succeeds and 40 fires again; the
        // log shows 40 was never released.
        NativeProxy.displayInterstitial(43);
        Game.idle();
        assertEquals("the next one was loaded on close", Arrays.asList("1"), Game.lua(43));
        assertEquals("the callback stays for every close", Arrays.asList("", ""), Game.lua(40));
        assertFalse(Game.logs(Cocos2dxLuaJavaBridge.TAG).contains("release 40"));
    }

    @Test
    public void aFailedInterstitialLoadIsRetriedOnTheNextDisplay() {
        AppActivity activity = Game.start().get();
        // The load is expected to fail once at init. Display 50 then answers "0" and starts a
        // second load, which also fails, so the count goes from 1 to 2.
        new AdManager(activity, true).initInterstitial("");
        Game.idle();
        assertEquals(1, failedInterstitialLoads());

        NativeProxy.displayInterstitial(50);
        Game.idle();
        assertEquals(Arrays.asList("0"), Game.lua(50));
        assertEquals(2, failedInterstitialLoads());
    }

    /**
     * Counts only the interstitial-tag log lines whose message equals the failure text exactly.
     */
    private static int failedInterstitialLoads() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("interstitial")) {
            if (item.msg.equals("onAdFailedToLoad:Invalid request")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aListenerAddedTwiceHearsEachEventOnce() {
        final List<String> heard = new ArrayList<String>();
        AdListener listener = new AdListener() {
            @Override
            public void onAdOpened() {
                heard.add("opened");
            }

            @Override
            public void onAdClosed() {
                heard.add("closed");
            }
        };
        Game.start();
        // The same listener is added twice, yet each event is expected once, so the manager must
        // not keep duplicates.
        AdManager.getInstance().addInsterstitialListener(listener);
        AdManager.getInstance().addInsterstitialListener(listener);

        NativeProxy.displayInterstitial(60);
        Game.idle();
        assertEquals(Arrays.asList("opened", "closed"), heard);
    }

    @Test
    public void openInstallPageOpensTheStoreOrShowsAToast() {
        AppActivity activity = Game.start().get();
        // While nothing resolves the market intent, the call shows the market_not_found toast.
        // Once a resolver is registered for that exact intent, the same call starts an activity
        // whose data is the market URI for the package.
        NativeProxy.openInstallPage("com.example.other");
        assertEquals(activity.getString(clc.util.R.string.market_not_found), ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.other"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, Collections.singletonList(store));
        NativeProxy.openInstallPage("com.example.other");
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
