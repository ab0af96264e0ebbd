/*
 * Checks that BaseActivity reports onPermissionSuccess only when every permission in a result is
 * granted. Screen is a minimal subclass that requests camera and microphone in initData and
 * records each callback in outcomes; the test then feeds two results with the same request code,
 * one partly denied and one fully granted.
 */
package com.pelvirix.cdkj.base

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.pelvirix.cdkj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class Screen : BaseActivity() {
        /**
         * Each callback appends one word, so the final string shows both which callbacks ran and
         * how many times.
         */
        var outcomes = ""
        override fun setLayoutId() = R.layout.activity_login
        override fun initView() {}
        override fun initData() = requestPermission(arrayOf(CAMERA, RECORD_AUDIO))
        override fun onPermissionSuccess() { outcomes += "ok " }
        override fun onPermissionFail() { outcomes += "fail " }
    }

    @Test
    fun permissionSuccessNeedsEveryRequestedPermission() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val perms = arrayOf(CAMERA, RECORD_AUDIO)
        screen.onRequestPermissionsResult(BaseActivity.PERMISSION_CODE, perms, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        // outcomes ends as a single "ok ", so only this fully granted result reached a callback;
        // the mixed result before it produced neither word.
        screen.onRequestPermissionsResult(BaseActivity.PERMISSION_CODE, perms, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertEquals("ok ", screen.outcomes)
    }
}
