// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the view an app puts a native ad into.
package com.windmill.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {

    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
