/*
 * Retrofit endpoints of the app's backend as suspend functions. Each path is relative to a
 * placeholder base, and RetrofitHelper's interceptor moves it onto the configured server and adds
 * the token header. Every reply is a nullable BaseBean wrapping the typed payload. POST bodies are
 * RequestBody values the caller builds; the chat reward, QQ pop and QQ reward posts send none.
 */
package com.pelvirix.cdkj.http

import com.pelvirix.cdkj.bean.BaseBean
import com.pelvirix.cdkj.bean.ChatMsgData
import com.pelvirix.cdkj.bean.InitConfigInfo
import com.pelvirix.cdkj.bean.KeyData
import com.pelvirix.cdkj.bean.QQConfigData
import com.pelvirix.cdkj.bean.ReportInfo
import com.pelvirix.cdkj.bean.UserInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    @GET("api/config/init")
    suspend fun getInitConfig(): BaseBean<InitConfigInfo>?

    @POST("api/login/wechat")
    suspend fun wechatLogin(@Body body: RequestBody): BaseBean<KeyData>?

    @GET("api/user/info")
    suspend fun getUserInfo(): BaseBean<UserInfo>?

    @POST("api/user/newcomer_reward")
    suspend fun getNewUserReward(@Body body: RequestBody): BaseBean<KeyData>?

    @POST("api/report/device")
    suspend fun reportDeviceInfo(@Body body: RequestBody): BaseBean<Any>?

    @POST("api/report/inters")
    suspend fun reportInters(@Body body: RequestBody): BaseBean<Any>?

    @POST("api/report/ad")
    suspend fun reportAdInfo(@Body body: RequestBody): BaseBean<ReportInfo>?

    @GET("api/chat/messages")
    suspend fun getChatMsgList(): BaseBean<ChatMsgData>?

    @POST("api/chat/reward")
    suspend fun getChatReward(): BaseBean<KeyData>?

    @GET("api/qq/config")
    suspend fun getQQConfig(): BaseBean<QQConfigData>?

    @POST("api/qq/pop")
    suspend fun reportQQPop(): BaseBean<Any>?

    @POST("api/qq/reward")
    suspend fun getQQReward(): BaseBean<KeyData>?
}
