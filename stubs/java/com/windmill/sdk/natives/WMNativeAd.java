// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; loads stand-in native (feed) and draw ads (settings: see WindMillAd).
package com.windmill.sdk.natives;

import android.content.Context;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAd() fills the request's number of ads (adType 5) and tells onFeedAdLoad, or fails
 * (windmill.fill=false) with onError; on the main thread.
 */
public class WMNativeAd {

    /** What a load tells the app. */
    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    private final Context context;
    private final WMNativeAdRequest request;
    private List<WMNativeAdData> dataList = new ArrayList<>();

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        final String placementId = request.getPlacementId();
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                if (!WindMillAd.fill()) {
                    dataList = new ArrayList<>();
                    if (listener != null) listener.onError(WindMillAd.noFillError(), placementId);
                    return;
                }
                List<WMNativeAdData> list = new ArrayList<>();
                for (int i = 0; i < Math.max(1, request.getAdCount()); i++) {
                    list.add(new WMNativeAdData(context, WindMillAd.newAdInfo(placementId, 5), request.getOptions()));
                }
                dataList = list;
                if (listener != null) listener.onFeedAdLoad(placementId);
            }
        });
    }

    /** The ads of the last successful load. */
    public List<WMNativeAdData> getNativeADDataList() {
        return dataList;
    }
}
