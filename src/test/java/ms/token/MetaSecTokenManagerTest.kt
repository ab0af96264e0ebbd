/*
 * Checks MetaSecTokenManager's static registry of SdkConfig objects keyed by app id. It covers the
 * argument checks in registerConfig, and the rule that only a registered id, or a fallback id,
 * gets a session from createSession. It also checks that AppContextHolder keeps the first context
 * it was given, that token observers hear a loaded token, and that startInstall finds a config
 * registered under its fallback id. Each test uses its own ids, since a repeat registration of an
 * id returns false.
 */
package ms.token

import android.content.Context
import android.content.ContextWrapper
import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MetaSecTokenManagerTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()

    private fun config(id: String?) = SdkConfig().apply { appId = id }

    private fun register(id: String?, ctx: Context? = app, cfg: SdkConfig? = config(id)) =
        MetaSecTokenManager.registerConfig(ctx, cfg, "", "")

    @Test
    fun configChecksThrow() {
        assertThrows(NullPointerException::class.java) { register("1", ctx = null) }
        assertThrows(NullPointerException::class.java) { register("1", cfg = null) }
        // An empty appId with no fallback is refused with the same exception as a null argument.
        assertThrows(NullPointerException::class.java) { register("") }
        assertThrows(NullPointerException::class.java) { MetaSecTokenManager.createSession(null) }
        // With an empty appId, the config is registered under its fallbackAppId, so a session can
        // then be made for "9001".
        assertTrue(register("", cfg = config("").apply { fallbackAppId = "9001" }))
        assertNotNull(MetaSecTokenManager.createSession("9001"))
    }

    @Test
    fun oneInitAndSessionsOnlyForARegisteredConfig() {
        // Each wrapper returns itself as its application context, so two registrations hand over
        // two different contexts.
        val own = { object : ContextWrapper(app) { override fun getApplicationContext() = this } }
        assertNull(MetaSecTokenManager.createSession("9101"))
        assertTrue(register("9101", own()))
        val held = AppContextHolder.getInstance().context
        assertTrue(register("9102", own()))
        // The second registration does not replace the context held from the first.
        assertSame(held, AppContextHolder.getInstance().context)
        assertFalse(register("9101"))
        assertNotNull(MetaSecTokenManager.createSession("9101"))
        assertNull(MetaSecTokenManager.createSession("9103"))
    }

    @Test
    fun tokenObserversHearEachLoadedToken() {
        val heard = mutableListOf<String>()
        register("9201", cfg = config("9201").apply { tokenObservers += ITokenObserver { heard += it } })
        MetaSecTokenManager.startInstall("9201")
        val token = MetaSecTokenManager.createSession("9201")!!.token
        // Only the app id matters for finding the observers; the test expects the session's token
        // to be heard exactly once.
        MetaSecTokenManager.notifyTokenLoaded("", "9201")
        assertEquals(listOf(token), heard)
    }

    @Test
    fun theFirstInstallStartsForAConfigRegisteredUnderItsFallbackId() {
        val started = MetaSecTokenManager::class.java.getDeclaredField("bdInstallStarted").apply { isAccessible = true }
        // The private static flag is reset through reflection, so the assertion below can only
        // pass if this startInstall call sets it.
        started.setBoolean(null, false)   // as in a new process: no install yet
        assertTrue(register("", cfg = config("").apply { fallbackAppId = "9301" }))
        MetaSecTokenManager.startInstall("9301")
        assertTrue(started.getBoolean(null))
    }
}
