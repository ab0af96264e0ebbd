/*
 * Loads a splash ad with the WindMill SDK and shows it in a container the caller passes in, then
 * reports back through an OnSplashListener. The request carries the stored user id and the screen
 * size in pixels. onNext fires when loading fails or the ad is closed, so the caller moves on
 * either way, and onClick fires on a click. A single instance comes from getInstance, and it holds
 * the current ad only until that ad fails or closes.
 */
package com.pelvirix.cdkj.advert.tobid

import android.app.Activity
import android.widget.FrameLayout
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.splash.IWMSplashEyeAd
import com.windmill.sdk.splash.WMSplashAd
import com.windmill.sdk.splash.WMSplashAdListener
import com.windmill.sdk.splash.WMSplashAdRequest
import com.pelvirix.cdkj.advert.OnSplashListener
import com.pelvirix.cdkj.utils.SpUtil
import com.pelvirix.cdkj.utils.UIUtils
import java.util.HashMap

/**
 * <pre>
 *     desc   :   开屏广告
 * </pre>
 */
class SplashSigMobUtils private constructor() {

    private  var mCodeId = SigMobAdConstants.SM_Splash_Code

    private var splashAd: WMSplashAd? = null
    private var splashAdInfo: AdInfo? = null


    /**
     * 加载开屏广告
     *
     * @param activity 当前activity
     * @param mSplashContainer 开屏广告容器
     */
    fun loadSplashAd(
        activity: Activity,
        mSplashContainer: FrameLayout,
        onSplashListener: OnSplashListener?
    ) {
        // Extra request options: the user id stored in SpUtil and the screen width and height in
        // pixels.
        val options:MutableMap<String,Any> = HashMap()
        options["user_id"] = SpUtil.getString("sp.reward.uuid").toString()
        options["ad_key_width"] = UIUtils.getScreenWidthInPx(activity)
        options["ad_key_height"] = UIUtils.getScreenHeightInPx(activity)
        // The request is built from the splash placement id, the same stored user id and the
        // options map.
        val wMSplashAdRequest = WMSplashAdRequest(mCodeId, SpUtil.getString("sp.reward.uuid"),options)
        wMSplashAdRequest.setDisableAutoHideAd(true)
        splashAd = WMSplashAd(activity, wMSplashAdRequest, object : WMSplashAdListener {
            override fun onSplashAdSuccessLoad(placementId: String) {

            }

            // A failed load clears the held ad and still calls onNext, so the caller continues
            // without showing an ad.
            override fun onSplashAdFailToLoad(windMillError: WindMillError?, placementId: String) {
                splashAd = null
                onSplashListener?.onNext()
            }

            override fun onSplashAdSuccessPresent(adInfo: AdInfo?) {
                splashAdInfo = adInfo
            }

            override fun onSplashAdClicked(adInfo: AdInfo?) {
                onSplashListener?.onClick()
            }

            // Closing also clears the held ad, so the singleton keeps no finished ad between calls
            // to loadSplashAd.
            override fun onSplashClosed(adInfo: AdInfo?, splashEyeAd: IWMSplashEyeAd?) {
                splashAd = null
                onSplashListener?.onNext()
            }

        })
        // The non-null assertion holds because splashAd was assigned on the line above.
        splashAd!!.loadAdAndShow(mSplashContainer)

    }

    companion object {


        private var instance: SplashSigMobUtils? = null


        /**
         * 单例获取
         */
        fun getInstance(): SplashSigMobUtils? {
            if (instance == null) {
                synchronized(SplashSigMobUtils::class.java) {
                    // Checked again inside the lock, so two threads that both pass the first check
                    // create only one instance.
                    if (instance == null) {
                        instance = SplashSigMobUtils()
                    }
                }
            }
            return instance
        }


    }

}
