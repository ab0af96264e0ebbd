package com.norvabex.sspsdk.event.tracking;

import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.util.SspLog;

import java.util.Map;

/**
 * Records ad events. Each event is written to the SDK log with the state of its source (e.g. the
 * player's monitor) and its parameters.
 */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(Object source, AdEventType type, Map<String, String> params) {
        SspLog.log("ssp_track", type + " " + params + " <- " + source, null);
    }
}
