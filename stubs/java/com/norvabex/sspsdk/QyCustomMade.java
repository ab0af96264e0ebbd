// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; what the app supplies to the SDK.
package com.norvabex.sspsdk;

public abstract class QyCustomMade {

    /** The device's OAID, or null. */
    public String getOaid() {
        return null;
    }
}
