/*
 * Loads one native ad through the WindMill SDK and hands its view to an OnInteractionAdListener,
 * using one shared instance from getInstance. loadExpressAd stores the activity and listener and
 * builds a request sized to the screen width and the given height. On load it takes the first
 * returned ad data, and showNativeAd then handles it in one of two ways. An express ad renders
 * itself and its view arrives through the interaction listener; any other ad is bound into a new
 * container that is passed on at once. Each load overwrites the shared activity, listener and ad
 * fields, so callbacks from an older load report to the newest listener.
 */
package com.pelvirix.cdkj.advert.tobid

import android.app.Activity
import android.util.Log
import android.view.View
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdContainer
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRender
import com.windmill.sdk.natives.WMNativeAdRequest
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.advert.OnInteractionAdListener
import com.pelvirix.cdkj.utils.SpUtil
import com.pelvirix.cdkj.utils.UIUtils
import java.lang.ref.WeakReference
import java.util.HashMap

class NativeSigMobUtils private constructor() {
    /**
     * Placement id sent with every request; no code in this class changes it.
     */
    private var mCodeId = "YOUR_NATIVE_PLACEMENT_ID"

    /**
     * Held weakly so the shared instance does not keep the activity alive; getActivity falls back
     * to MyApp.getCurActivity once it is cleared.
     */
    private var weakReference: WeakReference<Activity>? = null
    private var wmNativeAd: WMNativeAd? = null
    private var nativeAdData: WMNativeAdData? = null
    private var mListener: OnInteractionAdListener? = null

    fun loadExpressAd(activity: Activity?, listener: OnInteractionAdListener?) {
        // Uses a default height of 150, which is sent as ad_key_height.
        loadExpressAd(activity, 150, listener)
    }

    fun loadExpressAd(
        activity: Activity?, adHeight: Int, listener: OnInteractionAdListener?
    ) {
        try {
            weakReference = WeakReference(activity)
            mListener = listener
            val nativeAdOptions: MutableMap<String, Any> = HashMap()

            // Width is the screen width in dips, as a Float. A null activity throws here; the
            // surrounding catch tells the listener onError.
            nativeAdOptions["ad_key_width"] =
                UIUtils.screenWidthAsIntDips(weakReference!!.get()!!).toFloat()
            // Height goes in as the Int given, while width goes in as a Float.
            nativeAdOptions["ad_key_height"] = adHeight
            // Built anew on each call, so its width and height options and its activity are
            // this call's.
            wmNativeAd = WMNativeAd(
                getActivity(),
                WMNativeAdRequest(
                    mCodeId,
                    SpUtil.getString("sp.reward.uuid").toString(),
                    3,
                    nativeAdOptions
                )
            )
            wmNativeAd!!.loadAd(object : WMNativeAd.NativeAdLoadListener {
                override fun onFeedAdLoad(p0: String?) {
                    // Only the first entry is used; a null or empty list ends here without calling
                    // the listener.
                    val nativeAdDatas: List<WMNativeAdData?>? = wmNativeAd!!.nativeADDataList
                    if (nativeAdDatas != null && nativeAdDatas.size > 0) {
                        nativeAdData = nativeAdDatas[0]
                        showNativeAd(adHeight)
                    }
                }

                override fun onError(p0: WindMillError?, p1: String?) {
                    // The activity parameter is non-null here, since a null one throws at the
                    // width step before the ad is loaded.
                    activity!!.runOnUiThread {
                        if (mListener != null) mListener!!.onError()
                    }
                }
            })
        } catch (e: Exception) {
            // Also catches exceptions thrown directly by the constructor or by loadAd.
            if (mListener != null) mListener!!.onError()
        }
    }

    /**
     * Express ads render themselves and report their view through onADRenderSuccess. Other ads
     * are bound into a new container through NativeAdMyRender(adHeight).
     */
    private fun showNativeAd(adHeight: Int) {
        if (nativeAdData != null) {
            // The listener is bound before render, so onADRenderSuccess of an express ad is not
            // missed.
            bindListener(nativeAdData!!)
            if (nativeAdData!!.isExpressAd) {
                nativeAdData!!.render()
            } else {
                val container = WMNativeAdContainer(getActivity())
                val render: WMNativeAdRender = NativeAdMyRender(adHeight)
                nativeAdData!!.connectAdToView(getActivity(), container, render)
                if (mListener != null) {
                    // For a non-express ad, success is reported as soon as the container is bound,
                    // without waiting for a render callback.
                    mListener!!.onRenderSuccess(container)
                }
            }
        }
    }

    /**
     * Render success forwards the ad view, and ad errors reach the listener on the UI thread.
     * Exposure, clicks and dislike selections are ignored, and a dislike cancel only writes a log
     * line.
     */
    private fun bindListener(ad: WMNativeAdData) {
        ad.setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
            override fun onADRenderSuccess(p0: AdInfo?, adView: View?, p2: Float, p3: Float) {
                if (mListener != null) mListener!!.onRenderSuccess(adView)
            }
            override fun onADExposed(p0: AdInfo?) {}
            override fun onADError(p0: AdInfo?, p1: WindMillError?) {
                getActivity()!!.runOnUiThread {
                    if (mListener != null) mListener!!.onError()
                }
            }

            override fun onADClicked(p0: AdInfo?) {}
        })
        ad.setDislikeInteractionCallback(
            getActivity()!!,
            object : WMNativeAdData.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {}
                override fun onCancel() {
                    Log.e("*****", "手动点击关闭")
                }

                override fun onShow() {}
            })
    }

    /**
     * Returns the stored activity while it is still alive; otherwise, or if the check throws, it
     * returns MyApp.getCurActivity().
     */
    private fun getActivity(): Activity? {
        try {
            if (weakReference != null && weakReference!!.get() != null) return weakReference!!.get()
        } catch (e: Exception) {
        }
        return MyApp.getCurActivity()
    }

    companion object {
        private var instance: NativeSigMobUtils? = null
        /**
         * Double-checked locking creates the instance once; later calls return the same object.
         */
        fun getInstance(): NativeSigMobUtils {
            if (instance == null) {
                synchronized(NativeSigMobUtils::class.java) {
                    if (instance == null) {
                        instance = NativeSigMobUtils()
                    }
                }
            }
            return instance!!
        }
    }
}
