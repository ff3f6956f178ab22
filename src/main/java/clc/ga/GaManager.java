/*
 * Wraps a GaTrackerManager held in a static field. init creates it, and initLocalTracker sets the
 * local tracker's id before asking for that tracker with the true flag. Each send method builds
 * one hit and passes it through send, together with a screen name. The screen and event methods
 * differ only in which builder fields they set and whether they target LOCAL or GLOBAL. Calling
 * any of them before init throws a NullPointerException on the null trackerManager.
 */
package clc.ga;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Static entry points for analytics. The send... calls go to the local tracker, the sendGlobal...
 * calls to the global one. init must run first.
 */
public class GaManager {
    private static GaTrackerManager trackerManager = null;

    public static void init(Activity activity) {
        trackerManager = new GaTrackerManager(activity);
    }

    /**
     * Sets the local tracker's id and replaces any local tracker made before.
     */
    public static void initLocalTracker(Activity activity, String trackingId) {
        // The id is stored on the shared enum constant first, so it is already in place when the
        // tracker is made on the next line.
        GaTrackerName.LOCAL.setTrackerId(trackingId);
        trackerManager.getTracker(GaTrackerName.LOCAL, true);
    }

    public static void sendScreenView(String appScreen) {
        send(GaTrackerName.LOCAL, appScreen, new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendScreenViewByCustomDimension(String appScreen, int index, String value) {
        send(GaTrackerName.LOCAL, appScreen, new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(index, value).build());
    }

    /**
     * The result is still a screen-view hit; the metric rides on it, e.g. index 3 with value 10 is
     * sent along with the screen name.
     */
    public static void sendStatValueByCustomMetric(String appScreen, int index, int value) {
        send(GaTrackerName.LOCAL, appScreen, new HitBuilders.ScreenViewBuilder()
                .setCustomMetric(index, value).build());
    }

    /**
     * A dimension and a metric go on one hit, e.g. dimension 1 = "pro" and metric 2 = 5 are sent
     * together rather than as two hits.
     */
    public static void sendCustomDimensionAndMetric(String appScreen, int dimensionIndex, String dimensionValue,
            int metricIndex, int metricValue) {
        send(GaTrackerName.LOCAL, appScreen, new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(dimensionIndex, dimensionValue)
                .setCustomMetric(metricIndex, metricValue).build());
    }

    public static void sendEvent(String appScreen, String category, String action) {
        send(GaTrackerName.LOCAL, appScreen, new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).build());
    }

    /**
     * This goes to the tracker directly and sets no screen name, so the hit carries whatever name
     * the last send call left on the local tracker.
     */
    public static void sendExceptionMsg(String exDescription, boolean isFatal) {
        trackerManager.getTracker(GaTrackerName.LOCAL).send(new HitBuilders.ExceptionBuilder()
                .setDescription(exDescription).setFatal(isFatal).build());
    }

    public static void sendGlobalScreenView(String appScreen) {
        send(GaTrackerName.GLOBAL, appScreen, new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendGlobalScreenViewByCustomDimension(String appScreen, int index, String value) {
        send(GaTrackerName.GLOBAL, appScreen, new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(index, value).build());
    }

    public static void sendGlobalStatValueByCustomMetric(String appScreen, int index, int value) {
        send(GaTrackerName.GLOBAL, appScreen, new HitBuilders.ScreenViewBuilder()
                .setCustomMetric(index, value).build());
    }

    public static void sendGlobalCustomDimensionAndMetric(String appScreen, int dimensionIndex,
            String dimensionValue, int metricIndex, int metricValue) {
        send(GaTrackerName.GLOBAL, appScreen, new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(dimensionIndex, dimensionValue)
                .setCustomMetric(metricIndex, metricValue).build());
    }

    /**
     * The screen name is set on the tracker itself and so stays set for later hits on it,
     * including exception hits.
     */
    private static void send(GaTrackerName trackerName, String appScreen, Map<String, String> hit) {
        Tracker tracker = trackerManager.getTracker(trackerName);
        tracker.setScreenName(appScreen);
        tracker.send(hit);
    }
}
