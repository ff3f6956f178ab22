package clc.ga;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 跟踪管理器，可以得到不同Tracker的实例
class GaTrackerManager {

    private Context context;

    private Map<String, Tracker> trackers;

    GaTrackerManager(Context context) {
        this.context = context;
        trackers = new ConcurrentHashMap<String, Tracker>();
    }

    /**
     * Gets the tracker for the Google Analytics.
     * 
     * @param trackerName
     *            tracker to get.
     * @return tracker.
     */
    Tracker getTracker(GaTrackerName trackerName) {
        // Returns the cached tracker, creating it on first use.
        return getTracker(trackerName, false);
    }

    /**
     * Gets the trackers for the Google Analytics.
     * 
     * @param trackerName
     *            tracker to get.
     * @param forceReplace
     *            force replace a new instance of Traker.
     * @return tracker.
     */
    Tracker getTracker(GaTrackerName trackerName, boolean forceReplace) {
        // The unlocked lookup serves the common case. The second lookup under the lock stops two
        // threads from both creating a tracker for one name. With forceReplace, a new tracker is
        // always created and replaces the cached one.
        Tracker tracker = trackers.get(trackerName.getName());

        if (tracker == null || forceReplace) {
            synchronized (trackers) {
                tracker = trackers.get(trackerName.getName());

                if (tracker == null || forceReplace) {
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

                    // An XML config id, when present, takes precedence over the plain tracker id.
                    if (trackerName.getXmlConfigId() == null) {
                        tracker = analytics.newTracker(trackerName.getTrackerId());
                    } else {
                        tracker = analytics.newTracker(trackerName.getXmlConfigId());
                    }

                    trackers.put(trackerName.getName(), tracker);
                }
            }
        }

        return tracker;
    }
}
