// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; how an app draws a (not express) native ad: connectAdToView asks it for a view and fills it.
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender {

    /** A new, empty view for one ad. */
    View createView(Context context);

    /** Fills the view of createView with the ad's title, description, image and action. */
    void renderAdView(View view, WMNativeAdData adData);
}
