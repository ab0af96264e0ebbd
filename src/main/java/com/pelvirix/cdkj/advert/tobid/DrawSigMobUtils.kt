/*
 * Loads a WindMill native ad for a draw slot and delivers its view to an OnInteractionAdListener.
 * loadDrawAd records the activity and listener, puts the screen width and height in pixels into
 * the request parameters and builds WMNativeAd only once. On load it keeps the first data item in
 * nativeAdData and calls showNativeAd. showNativeAd binds listeners first. An express ad then
 * renders itself and its view arrives through onADRenderSuccess. Any other ad is connected to a
 * new WMNativeAdContainer through NativeAdDrawRender, and that container is reported at once.
 * Download state changes the render's action text. getActivity prefers the stored activity and
 * falls back to MyApp.getCurActivity.
 */
package com.pelvirix.cdkj.advert.tobid

import android.app.Activity
import android.view.View

import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.natives.WMNativeAd
import com.windmill.sdk.natives.WMNativeAdContainer
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRequest
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.advert.OnInteractionAdListener
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.UIUtils

import java.lang.ref.WeakReference
import java.util.HashMap

class DrawSigMobUtils private constructor() {
    private var weakReference: WeakReference<Activity>? = null
    /*
    * 代码位ID
    * */
    private var mCodeId: String = ""
    /**
     * Public and read by each callback when it fires, so assigning a new listener redirects
     * results that are still pending.
     */
    var mListener: OnInteractionAdListener? = null
    /**
     * Assigned only on the self-rendered path of showNativeAd. The download callbacks skip their
     * text update while it is null.
     */
    private var customerRender: NativeAdDrawRender? = null


    /**
     * Holds the first item of the latest successful load. showNativeAd does nothing while it is
     * null.
     */
    var nativeAdData: WMNativeAdData? = null
    /**
     * Created on the first loadDrawAd only. Later calls run loadAd again on the same object, which
     * keeps the request and size parameters built the first time.
     */
    var wmNativeAd: WMNativeAd? = null



    fun loadDrawAd(activity: Activity?, listener: OnInteractionAdListener) {
        try {

            weakReference = WeakReference(activity)
            mListener = listener
            val userParam = HashMap<String, Any>()

            // If the activity is null, the !! throws here. The catch below tells the listener
            // onError.
            userParam["ad_key_width"] = UIUtils.getScreenWidthInPx(weakReference!!.get()!!)
            userParam["ad_key_height"] = UIUtils.getScreenHeightInPx(weakReference!!.get()!!)


            if(wmNativeAd==null) {
                // getActivity returns the activity just stored here, or the app's current activity
                // if that reference is empty.
                wmNativeAd=WMNativeAd(getActivity()
                        , WMNativeAdRequest(mCodeId, AppUtils.getUserId(), 3,userParam))
            }
            wmNativeAd!!.loadAd(object : WMNativeAd.NativeAdLoadListener {
                override fun onError(windMillError: WindMillError, s: String) {
                    // The activity cannot be null here, because a null activity already threw
                    // while the size parameters were being read.
                    activity!!.runOnUiThread {
                        if (mListener != null) {
                            mListener!!.onError()
                        }
                    }
                }

                override fun onFeedAdLoad(s: String) {
                    val nativeADDataList = wmNativeAd!!.nativeADDataList
                    // A null or empty list ends the request without calling the listener.
                    if (nativeADDataList != null && nativeADDataList.size > 0) {
                        nativeAdData = nativeADDataList.get(0)

                        showNativeAd()

                    }
                }
            })
        } catch (e: Exception) {
            if (mListener != null) {
                mListener!!.onError()
            }
        }


    }

    fun showNativeAd() {
        if(nativeAdData!=null){
            // Listeners are bound before render or connectAdToView, so render, error and download
            // events all reach this object.
            bindListener(nativeAdData!!)
            if (nativeAdData!!.isExpressAd) {
                nativeAdData!!.render()
            }else {
                // Self-rendered path: the container is passed to onRenderSuccess right after
                // connecting, without waiting for any SDK callback.
                val container = WMNativeAdContainer(getActivity())
                customerRender = NativeAdDrawRender()
                nativeAdData!!.connectAdToView(getActivity(), container, customerRender)
                if (mListener != null) {
                    mListener!!.onRenderSuccess(container)
                }
            }
        }

    }

    /**
     * Wires the interaction, download and dislike callbacks for one ad. Render success and errors
     * are forwarded to mListener, and download states become button text on customerRender.
     */
    private fun bindListener(data: WMNativeAdData) {

        //设置广告交互监听
        data.setInteractionListener(object : WMNativeAdData.NativeAdInteractionListener {
            override fun onADExposed(adInfo: AdInfo) {
            }

            override fun onADRenderSuccess(adInfo: AdInfo, adView: View, p1: Float, p2: Float) {
                if (mListener != null) {
                    mListener!!.onRenderSuccess(adView)
                }
            }

            override fun onADError(adInfo: AdInfo, error: WindMillError) {
                // Errors are sent to the listener on the UI thread. The !! throws if neither the
                // stored activity nor the current app activity exists.
                getActivity()!!.runOnUiThread {
                    if (mListener != null) {
                        mListener!!.onError()
                    }
                }
            }

            override fun onADClicked(adInfo: AdInfo) {

            }
        })
        // 交互类型 1 为下载类广告
        if (data.interactionType == 1) {
            data.setDownloadListener(object : WMNativeAdData.AppDownloadListener {
                override fun onIdle() {
                    if (customerRender != null) customerRender!!.updateAdAction("开始下载")
                }

                override fun onDownloadActive(total: Long, current: Long, fileName: String, appName: String) {
                    if (customerRender != null) customerRender!!.updateAdAction("下载中")
                }

                override fun onDownloadPaused(total: Long, current: Long, fileName: String, appName: String) {
                    if (customerRender != null) customerRender!!.updateAdAction("下载暂停")
                }

                override fun onDownloadFailed(total: Long, current: Long, fileName: String, appName: String) {
                    if (customerRender != null) customerRender!!.updateAdAction("重新下载")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                    if (customerRender != null) customerRender!!.updateAdAction("点击安装")
                }

                override fun onInstalled(fileName: String, appName: String) {
                    if (customerRender != null) customerRender!!.updateAdAction("点击打开")
                }
            })
        }
        //设置dislike回调
        data.setDislikeInteractionCallback(getActivity()!!, object : WMNativeAdData.DislikeInteractionCallback {
            override fun onSelected(i: Int, s: String, b: Boolean) {}

            override fun onCancel() {}

            override fun onShow() {}


        })
    }


    /**
     * Returns the stored activity while it is still alive. Otherwise, or if reading it throws, it
     * returns MyApp.getCurActivity(), which can also be null.
     */
    private fun getActivity(): Activity? {

        try {
            if (weakReference != null) {
                if (weakReference!!.get() != null) {

                    return weakReference!!.get()

                }

            }
        } catch (e: Exception) {
        }

        return MyApp.getCurActivity()


    }

    companion object {
        private var instance: DrawSigMobUtils? = null

        /**
         * The constructor is private, so this method is the only way to get the object. It is
         * created lazily under the class lock, with a second check.
         */
        fun getInstance(): DrawSigMobUtils? {
            if (instance == null) {
                synchronized(DrawSigMobUtils::class.java) {
                    if (instance == null) {
                        instance = DrawSigMobUtils()
                    }
                }
            }
            return instance
        }
    }
}
