package com.pelvirix.cdkj

import android.os.Looper
import androidx.lifecycle.LiveData
import com.pelvirix.cdkj.utils.SpUtil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's server for tests: answers each path with the envelope set for it, records what was asked.
 * One server serves every test (it stops with the JVM); start() clears it and points the app at it.
 */
class TestServer private constructor() : Dispatcher() {
    private val server = MockWebServer()
    private val answers = ConcurrentHashMap<String, MockResponse>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    companion object {
        private val shared by lazy { TestServer().apply { server.dispatcher = this; server.start() } }

        fun start(): TestServer = shared.apply {
            answers.clear()
            requests.clear()
            SpUtil.put("sp.server_url", server.url("/").toString())
        }
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += request
        return answers[request.path!!.substringBefore('?')] ?: MockResponse().setResponseCode(404)
    }

    fun answer(path: String, code: Int, msg: String = "", data: String = "null") {
        answers[path] = MockResponse().setBody("""{"code":$code,"msg":"$msg","data":$data}""")
    }

    fun ok(path: String, data: String = "null") = answer(path, 2000, "", data)

    fun fail(path: String) {
        answers[path] = MockResponse().setResponseCode(500)
    }

    fun asked(path: String) = requests.filter { it.path!!.substringBefore('?') == path }
}

/** Runs the main looper until [done] holds; the view models work on background threads. */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

/** Every value the LiveData gets from now on (not the one it holds already). */
fun <T> LiveData<T>.record(): MutableList<T?> {
    val values = CopyOnWriteArrayList<T?>()
    var attached = false
    observeForever { if (attached) values += it }
    attached = true
    return values
}

/** The first value the LiveData gets from now on. */
fun <T> LiveData<T>.next(start: () -> Unit): T? {
    val values = record()
    start()
    waitFor("a value") { values.isNotEmpty() }
    return values.first()
}
