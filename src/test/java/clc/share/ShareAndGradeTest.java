/*
 * Checks the share, Facebook-share and rating paths that Lua starts through NativeProxy. Each path
 * is checked both with and without an app that can handle its intent. installAppFor registers such
 * a handler in the shadow package manager, so resolveActivity starts to find it. Outcomes are read
 * from started intents, the Lua callback log, toasts and the latest alert dialog.
 */
package clc.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import clc.fromlua.NativeProxy;
import clc.util.R;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.weltetec.uncleboom.AppActivity;
import org.weltetec.uncleboom.Game;

@RunWith(RobolectricTestRunner.class)
public class ShareAndGradeTest {

    /** Lets an installed app answer the intent, as a browser or a store would. */
    private static void installAppFor(AppActivity activity, Intent intent) {
        // A ResolveInfo needs both a package name and an activity name before the shadow can
        // return it as a match for the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, Collections.singletonList(info));
    }

    @Test
    public void shareOffersTheTextThroughTheChooser() {
        AppActivity activity = Game.start().get();
        // Title and text are joined with "\n\r" in EXTRA_TEXT, as the assertion below shows.
        NativeProxy.share("Hi", "Go", 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hi\n\rGo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOnFacebookOpensTheLinkAndLuaHearsTheOutcome() {
        ActivityController<AppActivity> controller = Game.start();
        AppActivity activity = controller.get();
        // No app handles the web share page yet, so the dialog reports an error and callback 30
        // gets "0".
        NativeProxy.shareOnFB("Score", "I won", "https://example.com/game", 30);
        Game.idle();
        assertEquals(Arrays.asList("0"), Game.lua(30));

        // The URI is built the same way ShareDialog builds it, with the link in the "u" query
        // parameter, so that the registered handler matches exactly.
        Uri page = Uri.parse(ShareDialog.WEB_SHARE_PAGE).buildUpon()
                .appendQueryParameter("u", "https://example.com/game").build();
        installAppFor(activity, new Intent(Intent.ACTION_VIEW, page));
        NativeProxy.shareOnFB("Score", "I won", "https://example.com/game", 31);
        Game.idle();
        // Once a handler exists, callback 31 gets "1" and the started intent carries the link.
        assertEquals(Arrays.asList("1"), Game.lua(31));
        assertEquals("https://example.com/game", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("u"));

        controller.pause();
        // Index 1 is used because the activateApp entry logged at start sits at index 0.
        assertEquals("deactivateApp " + activity.getPackageName(), Game.logs(AppEventsLogger.TAG).get(1));
    }

    @Test
    public void gradePageOpensTheStoreOrShowsAToastOnOkAndClosesOnNo() {
        AppActivity activity = Game.start().get();
        NativeProxy.showGradePage("Rate us", "Five stars?");
        // The dialog only appears after the main looper runs the posted work.
        Game.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
        assertEquals("Five stars?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        // With no store app installed, the positive button shows the market_not_found toast and
        // starts nothing.
        assertEquals(activity.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A market details URI built from the package name; once it has a handler, the positive
        // button must open exactly this URI.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        installAppFor(activity, store);
        NativeProxy.showGradePage("Rate us", "Five stars?");
        Game.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());

        NativeProxy.showGradePage("Rate us", "Five stars?");
        Game.idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must dismiss the dialog without starting any activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
