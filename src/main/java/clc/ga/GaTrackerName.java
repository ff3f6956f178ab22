package clc.ga;

import clc.util.R;

/**
 * The trackers that GaTrackerManager keeps: the local one, whose id is given at start, and the
 * global one, configured by res/xml/global_tracker.xml.
 */
enum GaTrackerName {
    LOCAL("local", null),
    GLOBAL("global", R.xml.global_tracker);

    private final String name;
    private final Integer xmlConfigId;
    private String trackerId = null;

    GaTrackerName(String name, Integer xmlConfigId) {
        this.name = name;
        this.xmlConfigId = xmlConfigId;
    }

    String getName() {
        return name;
    }

    String getTrackerId() {
        return trackerId;
    }

    void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * The XML configuration of the tracker, or null when it is made from its tracker id.
     */
    Integer getXmlConfigId() {
        return xmlConfigId;
    }
}
