/*
 * Base view model with a toast LiveData, a helper that runs requests off the main thread, and a
 * builder for JSON request bodies.
 */
package com.pelvirix.cdkj.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvirix.cdkj.http.CallbackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

open class BaseViewModel : ViewModel() {

    val toastLD = MutableLiveData<String>()

    //网络请求，出错时走onFail
    fun baseHttp(listener: CallbackListener) = viewModelScope.launch(Dispatchers.IO) {
        // Runs on an IO thread; any Exception goes to onFail, also off the main thread.
        try {
            listener.todo()
        } catch (e: Exception) {
            listener.onFail()
        }
    }

    fun getRequestBody(json: String): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
}
