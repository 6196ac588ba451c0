/*
 * An event handed to the collector's handler to be saved: its tag, kind, place, value, status and
 * extra features, and whether it asks for a flush.
 */
package core;

import java.util.Map;

/**
 * Every field is final and set once in the constructor, and there are only getters. The feature
 * map is kept by reference, so the caller's later changes to that map still show through
 * getFeature.
 */
public final class PendingEvent {
    private final String tag;
    private final int addType;
    private final double locationLatitude;
    private final double locationLongitude;
    private final String eventValue;
    private final String eventStatus;
    private final Map<String, String> feature;
    private final boolean willFlush;

    /**
     * Latitude and longitude are stored as given, with no range or NaN check.
     */
    public PendingEvent(String tag, int addType, double locationLatitude, double locationLongitude,
                        String eventValue, String eventStatus, Map<String, String> feature, boolean willFlush) {
        this.tag = tag;
        this.addType = addType;
        this.locationLatitude = locationLatitude;
        this.locationLongitude = locationLongitude;
        this.eventValue = eventValue;
        this.eventStatus = eventStatus;
        // A null feature stays null here; JsonBuilder.buildEventJson writes it as an empty object.
        this.feature = feature;
        this.willFlush = willFlush;
    }

    public String getTag() {
        return tag;
    }

    public int getAddType() {
        return addType;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public Map<String, String> getFeature() {
        return feature;
    }

    public boolean isWillFlush() {
        return willFlush;
    }
}
