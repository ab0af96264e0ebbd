/*
 * Shows WindMill interstitial ads through one shared instance and reports their display to the
 * app's view models. loadExpressAd stores the activity, placement id and OnInterListener and
 * clears the GDT bidding and report state. It then calls show, which plays a ready cached ad or
 * starts a loadAd whose success calls show again on the UI thread. preLoad only loads the default
 * placement, without showing it or passing load errors on. Play start reports the price, any GDT
 * loss and report 1; close reports 2 and tells the listener.
 */
package com.pelvirix.cdkj.advert.tobid

import android.app.Activity
import android.text.TextUtils
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.windmill.sdk.WindMillError
import com.windmill.sdk.interstitial.WMInterstitialAd
import com.windmill.sdk.interstitial.WMInterstitialAdListener
import com.windmill.sdk.interstitial.WMInterstitialAdRequest
import com.windmill.sdk.models.AdInfo
import com.pelvirix.cdkj.advert.OnInterListener
import com.pelvirix.cdkj.ui2.viewmodel.ReportViewModel
import com.pelvirix.cdkj.ui2.viewmodel.UserViewModel
import com.pelvirix.cdkj.utils.AppUtils
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Locale

class NewInterSigMobUtils private constructor() {
    /**
     * Default placement id; the three-argument loadExpressAd overwrites it, and preLoad sets it
     * back to this value.
     */
    private var mCodeId = "YOUR_INTERSTITIAL_PLACEMENT_ID"
    private var weakReference: WeakReference<Activity>? = null

    /**
     * Set true by loadExpressAd before any ad plays; cleared on close and on every error.
     */
    private var isAdShowing = false
    /**
     * Milliseconds at play start, sent with each report; 0 after resetReportInfo.
     */
    private var loadSucTime: Long = 0
    /**
     * Sent with each report; in this class only resetReportInfo assigns it, always to 0.
     */
    private var rewardTime: Long = 0
    /**
     * 1 once the current ad is clicked, otherwise 0; resetReportInfo sets it back to 0.
     */
    private var isClickType = 0
    /**
     * Set at play start; reportAd sends nothing while it is null.
     */
    private var interAdInfo: AdInfo? = null
    private var mListener: OnInterListener? = null

    private var uuiThirdAdvert: String? = null

    private var windInterstitialAd: WMInterstitialAd? = null

    // 优量汇竞价失败上报
    private var gdtInterAd: UnifiedInterstitialAD? = null
    /**
     * Loss reason passed to sendLossNotification; it is 1 after each reset unless setGdtLoseId
     * changes it.
     */
    private var gdtInterLoseId = 1
    fun loadExpressAd(activity: Activity, l: OnInterListener?) {
        loadExpressAd(activity, mCodeId, l)
    }

    fun loadExpressAd(activity: Activity, codeId: String, l: OnInterListener?) {
        this.weakReference = WeakReference(activity)
        mCodeId = codeId
        this.mListener = l
        // Clears the GDT ad and reason from an earlier round, so setGdtAd and setGdtLoseId only
        // count if they are called after this.
        resetGdtBidding()
        resetReportInfo()

        isAdShowing = true
        show()
    }

    //预加载插屏广告，仅做缓存
    fun preLoad(activity: Activity) {
        this.weakReference = WeakReference(activity)
        mCodeId = "YOUR_INTERSTITIAL_PLACEMENT_ID"
        // With isPre true, a successful load only caches the ad, and a load error is not passed to
        // the listener.
        loadAd(true)
    }

    private fun loadAd(isPre: Boolean) {
        val map = HashMap<String, Any>()
        map["user_id"] = AppUtils.getUserId()

        // Each load replaces the previous ad object, and the new listener uses this call's isPre.
        windInterstitialAd = WMInterstitialAd(
            weakReference!!.get(),
            WMInterstitialAdRequest(
                mCodeId,
                AppUtils.getUserId(),
                map
            )
        )
        windInterstitialAd!!.setInterstitialAdListener(object :
            WMInterstitialAdListener {
            override fun onInterstitialAdLoadSuccess(p0: String?) {

                if (!isPre) {
                    // show runs again, now with a loaded ad, so it plays it instead of loading
                    // once more.
                    weakReference!!.get()!!.runOnUiThread {
                        show()
                    }
                }
            }

            override fun onInterstitialAdPlayStart(adInfo: AdInfo?) {
                isAdShowing = true
                interAdInfo = adInfo
                loadSucTime = System.currentTimeMillis()
                try {
                    // An empty eCPM gives the listener "" and skips the price report.
                    if (TextUtils.isEmpty(interAdInfo!!.geteCPM())) {
                        mListener?.onShow("")
                    } else {
                        mListener?.onShow(interAdInfo!!.geteCPM())
                        weakReference!!.get()?.let {
                            UserViewModel().reportIntersPrice(
                                it,
                                interAdInfo!!.geteCPM(),
                                interAdInfo!!.placementId
                            )
                        }
                    }
                } catch (e: Exception) {
                }

                // reportGdtLose clears the GDT ad after sending, so the later call at close sends
                // nothing unless setGdtAd was called again in between.
                reportGdtLose()
                // Report id 1 marks play start, and 2 marks close.
                reportAd(1)
            }

            override fun onInterstitialAdPlayEnd(adInfo: AdInfo?) {

            }

            override fun onInterstitialAdClicked(adInfo: AdInfo?) {
                isClickType = 1
            }

            override fun onInterstitialAdClosed(adInfo: AdInfo?) {
                reportGdtLose()
                reportAd(2)
                isAdShowing = false
                if (mListener != null) mListener!!.onClose()
            }

            override fun onInterstitialAdLoadError(error: WindMillError?, p1: String?) {
                isAdShowing = false
                if (!isPre) {
                    // Error code 700650 clears isAdShowing but returns without telling the
                    // listener.
                    if (error!!.errorCode == 700650) {
                        return
                    }
                    if (mListener != null) mListener!!.onError()
                }
            }

            // Play errors reach the listener even for an ad cached by preLoad.
            override fun onInterstitialAdPlayError(p0: WindMillError?, p1: String?) {
                isAdShowing = false
                if (mListener != null) mListener!!.onError()
            }

        })
        windInterstitialAd!!.loadAd()

    }

    private fun show() {
        // Plays the cached ad when ready; otherwise it loads with isPre false, and the load
        // success calls back into show.
        if (windInterstitialAd != null && windInterstitialAd!!.isReady) {
            windInterstitialAd!!.show(weakReference!!.get(), HashMap())
        } else {
            loadAd(false)
        }
    }

    fun setGdtAd(gdtAD: UnifiedInterstitialAD?) {
        this.gdtInterAd = gdtAD
    }

    fun setGdtLoseId(loseReason: Int) {
        this.gdtInterLoseId = loseReason
    }

    private fun resetGdtBidding() {
        this.gdtInterAd = null
        this.gdtInterLoseId = 1
    }

    /**
     * Platform is "1" when the GDT ad's network name lowercases to "gdt" (for example "GDT") and
     * "2" otherwise. The ad's own ecpm and the current reason are sent, then the bidding state is
     * cleared. Any exception is swallowed.
     */
    private fun reportGdtLose() {
        try {
            if (gdtInterAd != null) {
                var platform = 2
                if (gdtInterAd != null) {
                    if (gdtInterAd!!.adNetWorkName.lowercase(Locale.getDefault()) == "gdt") {
                        platform = 1
                    }
                    gdtInterAd!!.sendLossNotification(
                        gdtInterAd!!.ecpm,
                        gdtInterLoseId, platform.toString()
                    )
                } else {
                    gdtInterAd!!.sendLossNotification(-1, gdtInterLoseId, platform.toString())
                }
                resetGdtBidding()
            }
        } catch (e: Exception) {
        }
    }

    fun resetReportInfo() {
        loadSucTime = 0
        rewardTime = 0
        isClickType = 0
    }

    /**
     * Sends the two times, ad type, network, eCPM, placement and click flag of the last ad that
     * started playing. It does nothing before any ad has started, and exceptions are swallowed.
     */
    fun reportAd(reportId: Int) {
        try {
            if (interAdInfo != null) {
                ReportViewModel().reportAdInfo(
                    reportId,
                    loadSucTime,
                    rewardTime,
                    interAdInfo!!.adType,
                    interAdInfo!!.networkName,
                    interAdInfo!!.geteCPM(),
                    interAdInfo!!.placementId,
                    isClickType
                )
            }
        } catch (e: java.lang.Exception) {
        }
    }

    companion object {
        private var instance: NewInterSigMobUtils? = null
        /**
         * Double-checked locking creates the instance once; later calls return the same object.
         */
        fun getInstance(): NewInterSigMobUtils {
            if (instance == null) {
                synchronized(NewInterSigMobUtils::class.java) {
                    if (instance == null) {
                        instance =
                            NewInterSigMobUtils()
                    }
                }
            }
            return instance!!
        }
    }
}
