/*
 * A plain bean for one tracked event, filled by the caller through its setters and read back when
 * the event is sent on.
 */
package com.obradex.android.tracker;

import java.util.HashMap;

/**
 * One analytics event: its id, an optional label and optional values.
 */
public class EventModel {
    private String eventId;
    private String eventLabel;
    private HashMap<String, Object> eventData;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show in this event.
     */
    public HashMap<String, Object> getEventData() {
        return eventData;
    }

    public void setEventData(HashMap<String, Object> eventData) {
        this.eventData = eventData;
    }
}
