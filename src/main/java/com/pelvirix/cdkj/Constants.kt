/*
 * Server page addresses, each built on every read from RetrofitHelper.serverUrl() plus a fixed
 * path, so they follow a changed server.
 */
package com.pelvirix.cdkj

import com.pelvirix.cdkj.http.RetrofitHelper

//服务端页面
val WEB_CHAT_URL get() = RetrofitHelper.serverUrl() + "web/chat"
val WEB_INVITE_URL get() = RetrofitHelper.serverUrl() + "web/invite"
val WEB_MINE_URL get() = RetrofitHelper.serverUrl() + "web/mine"
val WEB_QQ_CHAT_URL get() = RetrofitHelper.serverUrl() + "web/qq_chat"
val WEB_WITHDRAW_URL get() = RetrofitHelper.serverUrl() + "web/withdraw"
