/*
 * Loads one Baidu express feed ad and hands its rendered view to an OnInteractionAdListener.
 * loadFeedAd stores the listener, builds a new BaiduNativeManager on every call and requests
 * express ads. onNativeLoad passes the first response to renderExpressResponses, which attaches an
 * interaction listener and then calls render, so the caller only gets the view through
 * onRenderSuccess. The fail and no-ad callbacks are empty, so the listener hears nothing when
 * loading or rendering fails. getInstance returns one shared object, so each load replaces the
 * listener for every pending render.
 */
package com.pelvirix.cdkj.advert.baidu

import android.app.Activity
import android.view.View

import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.pelvirix.cdkj.advert.OnInteractionAdListener

import java.lang.ref.WeakReference

class BaiduFeedAdUtils {
    private var weakReference: WeakReference<Activity>? = null
    private var mBaiduNativeManager: BaiduNativeManager? = null
    /**
     * Read when a render succeeds, not captured per request, so the listener from the latest
     * loadFeedAd gets every render result.
     */
    private var mListener: OnInteractionAdListener? = null

    fun loadFeedAd(activity: Activity, listener: OnInteractionAdListener?) {
        weakReference = WeakReference(activity)
        mListener = listener

        mBaiduNativeManager = BaiduNativeManager(activity, "")
        val requestParameters = RequestParameters.Builder()
                .downloadAppConfirmPolicy(3)
                .build()
        val expressAdListener = object : BaiduNativeManager.ExpressAdListener {
            override fun onVideoDownloadSuccess() {
            }

            override fun onLpClosed() {
            }

            override fun onNativeFail(i: Int, s: String?, expressResponse: ExpressResponse?) {
            }

            override fun onNoAd(v: Int, s: String?, card: ExpressResponse?) {
            }

            override fun onVideoDownloadFailed() {
            }

            override fun onNativeLoad(list: List<ExpressResponse>) {
                // Only the first response is rendered. An empty list ends the request with no
                // callback.
                if (list.size > 0) {
                    renderExpressResponses(list[0])
                }
            }

        }
        mBaiduNativeManager!!.loadExpressAd(requestParameters, expressAdListener)

    }

    /**
     * The interaction listener is attached before render() is called, so the render-success
     * callback always has a listener to call.
     */
    fun renderExpressResponses(expressResponse: ExpressResponse) {
        expressResponse.setInteractionListener(object :
                ExpressResponse.ExpressInteractionListener {
            override fun onAdClick() {
            }

            override fun onAdRenderSuccess(p0: View?, p1: Float, p2: Float) {
                // The view comes from expressResponse.expressAdView, not from the p0 argument.
                mListener?.onRenderSuccess(expressResponse.expressAdView)
            }

            override fun onAdRenderFail(p0: View?, p1: String?, p2: Int) {

            }

            override fun onAdExposed() {

            }

            override fun onAdUnionClick() {

            }

        })
        expressResponse.render()
    }

    companion object {
        private var instance: BaiduFeedAdUtils? = null

        /**
         * Creates the shared object on first use. The second null check inside the class lock
         * stops a thread that waited on the lock from building another one.
         */
        fun getInstance(): BaiduFeedAdUtils? {
            if (instance == null) {
                synchronized(BaiduFeedAdUtils::class.java) {
                    if (instance == null) {
                        instance = BaiduFeedAdUtils()
                    }
                }
            }
            return instance
        }
    }
}
