// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; the service the app asks for
// the watch history.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.List;
import java.util.Map;

public interface IDJXService {

    /** Page [page] (1-based) of [size] dramas watched so far, newest first, answered on the main thread. */
    void getDramaHistory(int page, int size, IDJXDramaCallback callback);

    interface IDJXDramaCallback {
        void onSuccess(List<DJXDrama> data, Map<String, Object> extra);

        void onError(int code, String msg);
    }
}
