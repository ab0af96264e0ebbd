/*
 * Checks AppManager's activity stack by building three activities of distinct classes and pushing
 * A, B and C in that order, so that C is on top. It checks which entries each finish or remove
 * call takes off the stack and which activities end up finishing. AppManager is a single shared
 * instance, so each test first empties it through stack().
 */
package com.pelvirix.cdkj.utils

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppManagerTest {

    class A : Activity()
    class B : Activity()
    class C : Activity()

    private fun stack(): Triple<Activity, Activity, Activity> {
        val manager = AppManager.getAppManager()
        /**
         * Finishing everything first clears activities that earlier tests left on the shared
         * stack.
         */
        manager.finishAllActivity()
        val a = Robolectric.buildActivity(A::class.java).create().get()
        val b = Robolectric.buildActivity(B::class.java).create().get()
        val c = Robolectric.buildActivity(C::class.java).create().get()
        listOf(a, b, c).forEach { manager.addActivity(it) }
        return Triple(a, b, c)
    }

    @Test
    fun finishToActivityKeepsTheTarget() {
        val (a, b, c) = stack()
        val manager = AppManager.getAppManager()
        assertSame(c, manager.currentActivity())
        assertSame(b, manager.beforeCurrentActivity())
        // Everything above A is finished; A stays on the stack and becomes the current activity.
        manager.finishToActivity(A::class.java)
        assertSame(a, manager.currentActivity())
        assertTrue(b.isFinishing && c.isFinishing)
        assertFalse(a.isFinishing)
    }

    @Test
    fun finishWithActivityFinishesTheTargetToo() {
        val (a, b, c) = stack()
        val manager = AppManager.getAppManager()
        // B and everything above it are finished, so only A is left.
        manager.finishWithActivity(B::class.java)
        assertSame(a, manager.currentActivity())
        assertTrue(b.isFinishing && c.isFinishing)
        assertEquals(1, manager.getActivityStack()!!.size)
    }

    @Test
    fun removeActivityByClassTakesTheEntryBelowTheTopOffTheStack() {
        val (a, b, c) = stack()
        val manager = AppManager.getAppManager()
        // Removal by class takes A off the stack without finishing it, which leaves B and C in
        // order.
        manager.removeActivity(A::class.java)
        assertEquals(listOf(b, c), manager.getActivityStack()!!.toList())
        assertFalse(a.isFinishing)
    }
}
