package com.norvabex.sspsdk.constant;

/**
 * Ad events the SDK tracks.
 */
public enum AdEventType {
    /** The video could not be loaded or played. */
    AD_EVENT_FAILURE_HTTP_ERROR,
    /** The video did not get ready in time. */
    AD_EVENT_FAILURE_TIMEOUT
}
