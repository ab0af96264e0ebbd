/*
 * Keeps a process-wide stack of Activity references, pushed in order by addActivity, so code can
 * find, finish or remove screens by position, instance or class. The stack lives in the companion
 * object and is shared by every AppManager. The finishing methods call finish and also drop the
 * entry, while the removeActivity overloads only drop entries. Most methods dereference the stack
 * with !!, so getAppManager or addActivity must run first.
 */
package com.pelvirix.cdkj.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

class AppManager {

    /**
     * 添加Activity
     */
    fun addActivity(activity: Activity?) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }


    /**
     * 获取当前Activity
     */
    fun currentActivity(): Activity? {
        val activity: Activity?
        try {
            // lastElement throws on an empty stack; that case and a null stack both return null
            // here.
            activity = activityStack!!.lastElement()
        } catch (e: Exception) {
            return null
        }

        return activity
    }

    /**
     * 获取当前Activity的前一个，栈中不足两个时返回当前Activity
     */
    fun beforeCurrentActivity(): Activity? {
        // Index size-2 is the entry under the top, so [A, B, C] gives B.
        return if (activityStack!!.size >= 2) {
            activityStack!![activityStack!!.size - 2]
        } else {
            currentActivity()
        }
    }

    /**
     * 结束当前Activity
     */
    fun finishActivity() {
        // Unlike currentActivity, this is not guarded, so the stack must be non-empty.
        val activity = activityStack!!.lastElement()
        finishActivity(activity)
    }

    /**
     * 移除指定的Activity
     */
    fun removeActivity(activity: Activity?) {
        if (activityStack!!.contains(activity)) {
            activityStack!!.remove(activity)
        }
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            activityStack!!.remove(activity)
            activity.finish()
        }
    }

    /**
     * 结束指定类名的Activity
     */
    fun finishActivity(cls: Class<*>) {
        // Iterates over a copy so that removals inside finishActivity do not disturb the loop.
        // Only the exact class matches, not its subclasses.
        for (activity in activityStack!!.toList()) {
            if (activity?.javaClass == cls) {
                finishActivity(activity)
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        // finish does not touch the stack, so the indexes stay valid until the single clear at the
        // end.
        for (i in 0 until activityStack!!.size) {
            if (activityStack!![i] != null) {
                activityStack!![i]?.finish()
            }
        }
        activityStack!!.clear()
    }

    /**
     * 退出应用程序
     */
    fun appExit(context: Context) {
        try {
            finishAllActivity()
            val activityMgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityMgr.restartPackage(context.packageName)
            System.exit(0)
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {
        }

    }


    fun findActivity(classname: String?): Activity? {
        if (classname == null) return null
        for (i in 0..activityStack!!.size - 1) {
            val mActivity = activityStack!![i]
            // Matches the fully qualified component class name while scanning from the bottom, so
            // the oldest match wins.
            if (mActivity != null && mActivity.getComponentName().getClassName() == classname) {
                return mActivity
            }
        }
        return null
    }

    fun dump(): String {
        if (activityStack == null || activityStack!!.empty()) {
            return "e mpty"
        }
        val dp = StringBuffer()
        // The output looks like "a.A      a.B      size:2"; null entries are skipped in the names
        // but still counted in size.
        for (i in 0..activityStack!!.size - 1) {
            val mActivity = activityStack!![i]
            if (mActivity != null) {
                dp.append(mActivity.getComponentName().getClassName())
                dp.append("      ")
            }
        }
        dp.append("size:" + activityStack!!.size)
        return dp.toString()
    }

    /**
     * 获取activity 栈
     */
    fun getActivityStack(): Stack<Activity?>? {
        // Returns the shared stack itself, so the caller's changes affect every method here.
        return activityStack
    }

    /**
     * 从栈顶依次结束Activity，直到指定类的Activity（不结束它）
     */
    fun finishToActivity(cls: Class<*>) {
        // Runs at most the starting size times, checking the top each time. For example, [A, B, C]
        // with A finishes C, then B, and keeps A.
        for (i in 0 until activityStack!!.size) {
            val activity = activityStack!!.lastElement()
            if (activity != null) {
                if (activity.getComponentName().getClassName() == cls.name) {
                    break;
                }
                activity.finish()
                activityStack!!.remove(activity)
            }
        }
    }

    /**
     * 从栈顶依次结束Activity，直到并包括指定类的Activity
     */
    fun finishWithActivity(cls: Class<*>) {
        // Same walk, but the match is finished too: [A, B, C] with B finishes C and B, leaving A.
        for (i in 0 until activityStack!!.size) {
            val activity = activityStack!!.lastElement()
            if (activity != null) {
                activity.finish()
                activityStack!!.remove(activity)
                if (activity.getComponentName().getClassName() == cls.name) {
                    break;
                }
            }
        }
    }

    fun removeActivity(cls: Class<*>) {
        // Walks downward so that removeAt does not shift indexes still to be visited. Every match
        // is removed and none is finished.
        for (i in activityStack!!.size - 1 downTo 0) {
            val activity = activityStack!![i]
            if (activity != null) {
                if (activity.getComponentName().getClassName() == cls.name) {
                    activityStack!!.removeAt(i)
                }
            }
        }
    }

    companion object {

        private var activityStack: Stack<Activity?>? = null
        private var instance: AppManager? = null

        /**
         * The first call also installs a fresh empty stack, replacing any stack created earlier by
         * addActivity.
         */
        fun getAppManager(): AppManager {
                if (instance == null) {
                    instance = AppManager()
                    activityStack = Stack()
                }
                return instance!!
            }
    }


}
