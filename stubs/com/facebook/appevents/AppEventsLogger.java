/*
 * Stand-in for the Facebook SDK (share dialog, callbacks, app events), a sign-in service whose
 * package does not resolve here. With no Facebook app on the device, the share dialog hands the
 * link to Facebook's web share page through a view intent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Marks the app active or inactive for app events; here each mark is logged, not sent.
 */
public class AppEventsLogger {
    public static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp " + context.getPackageName());
    }
}
