// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; its entry points: the history
// service (paging what DJXDramaHistory holds) and the factory of the drama detail widget.
package com.bytedance.sdk.djx;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DJXSdk {

    private static final IDJXService SERVICE = DJXSdk::getDramaHistory;

    private static final IDJXWidgetFactory FACTORY = DJXSdk::createDramaDetail;

    private DJXSdk() {
    }

    public static IDJXService service() {
        return SERVICE;
    }

    public static IDJXWidgetFactory factory() {
        return FACTORY;
    }

    private static void getDramaHistory(int page, int size, IDJXService.IDJXDramaCallback callback) {
        Runnable answer = () -> {
            Application app = ActivityThread.currentApplication();
            if (app == null) {
                callback.onError(-1, "drama SDK has no application");
                return;
            }
            if (page < 1 || size < 1) {
                callback.onError(-2, "bad page " + page + " / size " + size);
                return;
            }
            List<DJXDrama> all = DJXDramaHistory.read(app);
            long from = (long) (page - 1) * size;
            List<DJXDrama> data = new ArrayList<>();
            if (from < all.size()) {
                data.addAll(all.subList((int) from, (int) Math.min(all.size(), from + size)));
            }
            callback.onSuccess(data, new HashMap<>());
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    private static IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        return new IDJXWidget() {
            private DJXDramaDetailFragment fragment;

            @Override
            public androidx.fragment.app.Fragment getFragment() {
                if (fragment == null) fragment = DJXDramaDetailFragment.newInstance(params.drama);
                return fragment;
            }
        };
    }
}
