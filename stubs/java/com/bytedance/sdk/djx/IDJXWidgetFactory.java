// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; makes the drama detail widget.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

public interface IDJXWidgetFactory {
    IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params);
}
