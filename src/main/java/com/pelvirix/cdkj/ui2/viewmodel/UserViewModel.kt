package com.pelvirix.cdkj.ui2.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.lahm.library.EasyProtectorLib
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.advert.tobid.ToBidUtils
import com.pelvirix.cdkj.base.BaseViewModel
import com.pelvirix.cdkj.bean.ChatMsgData
import com.pelvirix.cdkj.bean.KeyData
import com.pelvirix.cdkj.bean.QQConfigData
import com.pelvirix.cdkj.bean.UserInfo
import com.pelvirix.cdkj.http.CallbackListener
import com.pelvirix.cdkj.http.RetrofitHelper
import com.pelvirix.cdkj.ui2.LoginActivity
import com.pelvirix.cdkj.utils.AppManager
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.SpUtil
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Most methods post null or a failure code when a request does not succeed. getUserInfo, the
 * report methods and a failed getQQReward post nothing at all.
 */
class UserViewModel : BaseViewModel() {

    var configLD = MutableLiveData<Boolean>()      //初始化配置
    var loginUserInfoLD = MutableLiveData<UserInfo?>()      //登录用户信息
    var newUserRewardLD = MutableLiveData<Int>()   //新用户奖励 11:领取成功，21:翻倍领取成功，12:领取失败，22:翻倍领取失败，13:请求失败，23:翻倍请求失败，33:失败并提示
    var chatRewardLD = MutableLiveData<KeyData?>()   //领取客服红包
    var chatMsgDataLD = MutableLiveData<ChatMsgData?>()   //获取客服消息
    var qqConfigLD = MutableLiveData<QQConfigData?>()   //客服QQ弹窗配置信息
    var qqRewardLD = MutableLiveData<KeyData?>()   //领取群红包
    //翻倍验证码
    private var traceId = ""

    //初始化
    fun getInitConfig() =
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val bean = RetrofitHelper.getApiService().getInitConfig()
                // All flag updates share one try block. If data is null or a conversion throws,
                // every update after that point is skipped, the exception is ignored, and those
                // MyApp values stay as they were.
                if (bean != null && bean.code == 2000) {
                    try {
                        // Only the value 1 turns the flag on, so 0 and 2 both give false.
                        val newUserOpen = bean.data!!.newcomer.toInt()
                        MyApp.needShowNewUserIcon = newUserOpen == 1

                        val needWelfare = bean.data!!.welfare.toInt()
                        MyApp.needShowWelfare = needWelfare == 1

                        //获取短剧配置
                        if (bean.data!!.drama_draw_interval > 0) {
                            // A positive interval is copied as is, -1 maps to 0, and 0 or any
                            // other negative value leaves the current MyApp value unchanged. For
                            // example, 30 gives 30, -1 gives 0 and -5 changes nothing.
                            MyApp.dramaDrawInterval = bean.data!!.drama_draw_interval
                        } else if (bean.data!!.drama_draw_interval == -1) {
                            //不刷新
                            MyApp.dramaDrawInterval = 0
                        }
                        // Same rule as the draw interval above.
                        if (bean.data!!.drama_banner_interval > 0) {
                            MyApp.dramaBannerInterval = bean.data!!.drama_banner_interval
                        } else if (bean.data!!.drama_banner_interval == -1) {
                            //不刷新
                            MyApp.dramaBannerInterval = 0
                        }

                        //设置过滤类型
                        if (bean.data!!.ad_weight != null) {
                            //是否优量汇插屏
                            MyApp.ylhIntersRequest = bean.data!!.ad_weight!!.is_ylh_table_screen_limit == 1
                            //是否优量汇激励值
                            MyApp.ylhRewardRequest = bean.data!!.ad_weight!!.is_ylh_inspire_limit == 1
                        }
                        //是否打开穿山甲自定义下载页
                        MyApp.csjDownloadOpen = bean.data!!.open_csj_download_ad == 1
                    } catch (e: Exception) {
                    }
                }
                configLD.postValue(true)
            }

            // This failure callback is the only place configLD receives false.
            override suspend fun onFail() {
                configLD.postValue(false)
            }
        })

    //登录
    fun wechatLogin(wechatInfoJson: String) =
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val loginBody = getRequestBody(wechatInfoJson)
                val loginBean = RetrofitHelper.getApiService().wechatLogin(loginBody)
                if(loginBean == null) {
                    loginUserInfoLD.postValue(null)
                    toastLD.postValue("登录失败，请重试！")
                    return
                }
                if (loginBean.code == 2000 && loginBean.data!!.token.isNotEmpty()) {
                    //保存token
                    SpUtil.put("sp.user.access_token", loginBean.data!!.token)
                    //获取用户信息
                    val userInfoBean = RetrofitHelper.getApiService().getUserInfo()
                    if (userInfoBean != null && userInfoBean.code == 2000) {
                        //保存用户信息
                        AppUtils.saveUserInfo(userInfoBean.data!!, false)
                        // User info is saved with isWeb false before it is posted and before the
                        // login_success MessageEvent is sent.
                        loginUserInfoLD.postValue(userInfoBean.data!!)
                        EventBus.getDefault().post(MessageEvent(2002, "login_success"))
                    } else {
                        // When the user-info fetch fails after the token was saved, null is still
                        // posted and the stored token is left in place.
                        loginUserInfoLD.postValue(null)
                        if (userInfoBean != null && userInfoBean.msg.isNotEmpty()) toastLD.postValue(userInfoBean.msg)
                        else toastLD.postValue("登录失败，请重试！")
                    }
                } else {
                    // A non-empty server message is shown instead of the generic retry text.
                    if (loginBean.msg.isNotEmpty()) toastLD.postValue(loginBean.msg)
                    else toastLD.postValue("登录失败，请重试！")
                    loginUserInfoLD.postValue(null)
                }
            }

            override suspend fun onFail() {
                loginUserInfoLD.postValue(null)
                toastLD.postValue("登录失败，请重试！")
            }
        })

    //获取用户信息
    fun getUserInfo(isWeb: Boolean = false) =
        baseHttp(object : CallbackListener {
            // Posts no LiveData. Results reach storage only through saveUserInfo, with isWeb
            // passed through.
            override suspend fun todo() {
                //接口返回
                val bean = RetrofitHelper.getApiService().getUserInfo()
                if (bean != null) {
                    // On 401, AppUtils.logout runs and then AppUtils.isLogin is called with the
                    // current activity. Any exception there, including a null current activity
                    // hitting the !!, is ignored.
                    if (bean.code == 401) {
                        //退出
                        try {
                            AppUtils.logout()
                            AppUtils.isLogin(AppManager.getAppManager()!!.currentActivity(), true)
                        } catch (_: Exception) {
                        }
                    } else if (bean.code == 2000) {
                        //更新广告自定义参数
                        try {
                            // Kept in its own try, so a failure to update the ad parameters does
                            // not stop the user info from being saved below.
                            ToBidUtils.updateCustomMap(bean.data!!.device_vol)
                        } catch (_: Exception) {
                        }
                        //更新用户信息
                        AppUtils.saveUserInfo(bean.data!!, isWeb)
                    }
                }
            }
        })

    //获取新人福利
    fun getNewUserReward(isDouble: Boolean) =
        baseHttp(object : CallbackListener {
            // A non-empty traceId is sent only with a double claim, as an int. Any successful
            // response carrying a non-empty trace_id replaces it. For example, a normal claim
            // returning trace_id "57" posts 11 and stores "57", and the next double claim sends
            // double true with trace_id 57.
            override suspend fun todo() {
                val params = JSONObject()
                params.put("double", isDouble)
                //验证码
                if (isDouble && traceId.isNotEmpty()) {
                    params.put("trace_id", traceId.toInt())
                }
                val bodyInfo = params.toString()
                val body = getRequestBody(bodyInfo)
                val bean = RetrofitHelper.getApiService().getNewUserReward(body)
                if (bean != null && bean.code == 2000) {
                    //领取成功
                    newUserRewardLD.postValue(if (isDouble) 21 else 11)
                    //验证码
                    if (bean.data != null && bean.data!!.trace_id.isNotEmpty()) traceId = bean.data!!.trace_id
                } else {
                    // A non-empty server message takes precedence over the double flag: the code
                    // posts 33 and toasts the message. Only a null response or an empty message
                    // yields 12 or 22.
                    if (bean != null && bean.msg.isNotEmpty()) {
                        newUserRewardLD.postValue(33)
                        toastLD.postValue(bean.msg)
                    } else newUserRewardLD.postValue(if (isDouble) 22 else 12)
                }
            }

            // Failure callback codes: 13 for a normal claim, 23 for a double one.
            override suspend fun onFail() {
                newUserRewardLD.postValue(if (isDouble) 23 else 13)
            }
        })

    //上报手机信息
    fun reportDeviceInfo(context: Context) {
        // With no stored token, nothing is sent and no listener is created.
        if (AppUtils.getToken().isNotEmpty()) {
            baseHttp(object : CallbackListener {
                override suspend fun todo() {
                    //接口参数，brand-品牌，manufacturer-厂商，is_root-是否root，is_emulator-是否运行模拟器
                    val params = JSONObject()
                    params.put("brand", Build.BRAND)
                    params.put("manufacturer", Build.MANUFACTURER)
                    // The root and emulator checks are turned into 1 or 0 before they go into the
                    // JSON body.
                    val isRoot = if (EasyProtectorLib.checkIsRoot()) 1 else 0
                    params.put("is_root", isRoot)
                    val isEmulator =
                        if (EasyProtectorLib.checkIsRunningInEmulator(context, null)) 1 else 0
                    params.put("is_emulator", isEmulator)
                    val bodyInfo = params.toString()
                    val body = getRequestBody(bodyInfo)
                    val bean = RetrofitHelper.getApiService().reportDeviceInfo(body)
                    if (bean != null) {
                        try {
                            // On 401 the user is logged out and LoginActivity is started from the
                            // passed context. An exception from either step is ignored.
                            if (bean.code == 401) {
                                //退出
                                AppUtils.logout()
                                context.startActivity(Intent(context, LoginActivity::class.java))
                            }
                        } catch (_: Exception) {
                        }
                    }
                }
            })
        }
    }

    //上报插屏广告ecpm
    fun reportIntersPrice(context:Context,ecpm: String, codeId: String) =
        baseHttp(object : CallbackListener {
            // The response is not read, so nothing is posted whatever the server returns. ecpm and
            // codeId go into the body as the strings given.
            override suspend fun todo() {
                //接口参数，ecpm-ecpm, source-来源(android), kind=table_screen-插屏，rit_id-广告ID
                val params = JSONObject()
                params.put("ecpm", ecpm)
                params.put("source", "android")
                params.put("kind", "table_screen")
                params.put("rit_id", codeId)
                val bodyInfo = params.toString()
                val body = getRequestBody(bodyInfo)
                RetrofitHelper.getApiService().reportInters(body)
            }
        })

    //获取客服
    fun getChatMsgList() =
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val bean = RetrofitHelper.getApiService().getChatMsgList()
                // A null response or any non-2000 code posts null, so observers must handle a null
                // ChatMsgData.
                if (bean != null && bean.code == 2000) {
                    chatMsgDataLD.postValue(bean.data)
                } else chatMsgDataLD.postValue(null)
            }
        })

    //领取客服红包
    fun getChatReward() =
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val bean = RetrofitHelper.getApiService().getChatReward()
                // On success the reward is posted first. Then getUserInfo starts a separate
                // request whose result is only saved, not posted here.
                if (bean != null && bean.code == 2000) {
                    chatRewardLD.postValue(bean.data)
                    //刷新用户信息
                    getUserInfo()
                } else {
                    // Failure always posts null. A toast appears only when the server sent a
                    // non-empty message.
                    chatRewardLD.postValue(null)
                    if (bean != null && bean.msg.isNotEmpty()) {
                        toastLD.postValue(bean.msg)
                    }
                }
            }
        })

    //获取客服QQ配置参数
    fun getQQConfig() =
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val bean = RetrofitHelper.getApiService().getQQConfig()
                // Any non-success result posts null rather than leaving the previous config in
                // place.
                if (bean != null && bean.code == 2000) {
                    qqConfigLD.postValue(bean.data)
                } else qqConfigLD.postValue(null)
            }
        })

    //上报QQ弹窗显示
    fun reportQQPop() =
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                // The response is ignored.
                RetrofitHelper.getApiService().reportQQPop()
            }
        })

    //领取QQ群红包
    fun getQQReward() =
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val bean = RetrofitHelper.getApiService().getQQReward()
                // Unlike getChatReward, a failed claim posts nothing and shows no toast, so
                // qqRewardLD keeps its last value.
                if (bean != null && bean.code == 2000) {
                    qqRewardLD.postValue(bean.data)
                    //刷新用户信息
                    getUserInfo()
                }
            }
        })
}
