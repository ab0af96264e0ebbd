// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; what the drama detail widget is
// built from: the drama and where the user came from.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDrama;

public class DJXWidgetDramaDetailParams {

    public enum DJXDramaEnterFrom {
        DRAMA_HISTORY
    }

    public final DJXDrama drama;
    public final DJXDramaEnterFrom enterFrom;

    public DJXWidgetDramaDetailParams(DJXDrama drama, DJXDramaEnterFrom enterFrom) {
        this.drama = drama;
        this.enterFrom = enterFrom;
    }
}
