/*
 * Holds the one ApiService. Its OkHttp client rewrites each request at send time, so a changed
 * server setting takes effect without rebuilding Retrofit.
 */
package com.pelvirix.cdkj.http

import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.SpUtil
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitHelper {

    //服务端地址：设置项 sp.server_url，未设置时取 R.string.server_url
    fun serverUrl(): String =
        SpUtil.getString("sp.server_url").ifEmpty { MyApp.instance.getString(R.string.server_url) }

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            // Every request goes to the server address set now, with the saved token.
            val server = HttpUrl.get(serverUrl())
            val request = chain.request()
            // Only scheme, host and port come from the server address, and HttpUrl.get throws on a
            // malformed one, which fails the call. The path stays the base path plus the endpoint,
            // so any path in the server address is dropped.
            val url = request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()
            // header() replaces any existing token header; with no saved token an empty value is
            // sent.
            chain.proceed(request.newBuilder().url(url).header("token", AppUtils.getToken()).build())
        }
        .build()

    @JvmField
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    fun getApiService() = apiService
}
