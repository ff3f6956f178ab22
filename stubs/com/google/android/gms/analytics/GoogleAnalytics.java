/*
 * Replacement for the Google Analytics client (com.google.android.gms.analytics), which is not
 * served here. It builds each hit as the client does, but logs it under the tag "GAv4" in place of
 * sending it to the analytics server.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public final class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * A tracker configured by an XML resource: its tracking id is the string named ga_trackingId.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            Log.e(Tracker.TAG, "bad tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(trackingId);
    }
}
