/*
 * Loads a WindMill banner into a reused WMBannerView and reports the outcome to an
 * OnBannerAdListener. loadBanner stores the listener and code ID and creates the view only when
 * none exists yet. It then attaches a new ad listener, turns on auto animation and requests the ad
 * with the user ID read from SpUtil. A ready view is passed on through onRenderSuccess. Load
 * errors, caught exceptions and closing all end in listener callbacks, while refresh, click and
 * show events are ignored. getInstance shares one object, so the view and listener belong to the
 * latest caller.
 */
package com.pelvirix.cdkj.advert.tobid

import android.app.Activity

import com.windmill.sdk.WindMillError
import com.windmill.sdk.banner.WMBannerAdListener
import com.windmill.sdk.banner.WMBannerAdRequest
import com.windmill.sdk.banner.WMBannerView
import com.windmill.sdk.models.AdInfo
import com.pelvirix.cdkj.advert.OnBannerAdListener
import com.pelvirix.cdkj.utils.SpUtil

import java.lang.ref.WeakReference
import java.util.HashMap

class BannerSigMobUtils {
    private var weakReference: WeakReference<Activity>? = null
    /*
    * banner的代码位ID
    * */
    private var mCodeId: String = ""
    private var mListener: OnBannerAdListener? = null
    /**
     * Built once with the activity of the first loadBanner and reused by every later call, even
     * when a different activity is passed.
     */
    private var mBannerView: WMBannerView? = null

    fun loadBanner(mActivity: Activity?, codeId: String, listener: OnBannerAdListener?) {
        // Any exception during setup or loading is caught here and told to the listener as onError.
        try {
            weakReference = WeakReference(mActivity)
            mListener = listener

            mCodeId = codeId
            // Sent with the request as an empty map.
            val userParam = HashMap<String, Any>()
            if (mBannerView == null)
                mBannerView = WMBannerView(mActivity)
            // Each load replaces the previous ad listener. The callbacks read mListener when they
            // fire, not when they are attached.
            mBannerView!!.setAdListener(object : WMBannerAdListener {
                override fun onAdLoadError(windMillError: WindMillError?, s: String?) {
                    if (mListener != null) {
                        mListener!!.onError()
                    }
                }

                override fun onAdAutoRefreshFail(windMillError: WindMillError?, s: String?) {
                }

                override fun onAdAutoRefreshed(adInfo: AdInfo?) {
                }

                override fun onAdLoadSuccess(p0: String?) {

                    // Success is reported only when the view says it is ready. Otherwise the load
                    // ends with no callback.
                    if (mListener != null && mBannerView != null && mBannerView!!.isReady) {
                        mListener!!.onRenderSuccess(mBannerView!!)

                    }
                }

                override fun onAdClicked(adInfo: AdInfo?) {
                }

                override fun onAdShown(adInfo: AdInfo?) {
                }

                override fun onAdClosed(adInfo: AdInfo?) {
                    if (mListener != null) {
                        mListener!!.onClose()
                    }
                }
            })
            mBannerView!!.setAutoAnimation(true)
            // The request uses the stored code ID and the value stored under "sp.user.id" as the
            // user ID.
            mBannerView!!.loadAd(WMBannerAdRequest(mCodeId, SpUtil.getString("sp.user.id"), userParam))

        } catch (e: Exception) {
            if (mListener != null) {
                mListener!!.onError()
            }
        }


    }

    companion object {
        private var instance: BannerSigMobUtils? = null

        /**
         * Lazily creates the shared object. The class lock and second check stop a waiting thread
         * from creating another one.
         */
        fun getInstance(): BannerSigMobUtils? {
            if (instance == null) {
                synchronized(BannerSigMobUtils::class.java) {
                    if (instance == null) {
                        instance = BannerSigMobUtils()
                    }
                }
            }
            return instance
        }
    }
}
