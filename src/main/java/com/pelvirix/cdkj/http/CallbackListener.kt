package com.pelvirix.cdkj.http

interface CallbackListener {
    //请求及处理
    suspend fun todo()

    //请求失败
    suspend fun onFail() {}
}
