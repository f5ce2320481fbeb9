/*
 * Counts started Activities to report when the app crosses between foreground and background, and
 * tells subclasses when one chosen host Activity resumes. onActivityStarted and onActivityStopped
 * move a single shared counter. The three open hooks fire only on the transitions below. All other
 * callbacks only log when debugEnabled is set.
 */
package com.cytavel.allpay.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.allpay.utils.AllPayLogger

/**
 * Activity 生命周期追踪器
 */
abstract class ActivityLifecycleTracker(
    private val debugEnabled: Boolean = false,
    private val hostActivity: Activity? = null
) : Application.ActivityLifecycleCallbacks {

    // 处于 started 状态的 Activity 计数
    private var activeCount = 1

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (debugEnabled) AllPayLogger.log("onActivityCreated $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        if (debugEnabled) AllPayLogger.log("onActivityStarted $activity")
        // Foreground is reported only when the increment makes the count exactly 1.
        if (++activeCount == 1) {
            onEnterForeground(activity::class.java.name)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (debugEnabled) AllPayLogger.log("onActivityResumed $activity")
        // Compares by reference; the callback never fires when no host Activity was given.
        if (hostActivity != null && hostActivity == activity) {
            onHostActivityResumed()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (debugEnabled) AllPayLogger.log("onActivityPaused $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        if (debugEnabled) AllPayLogger.log("onActivityStopped $activity")
        // Background is reported only when the decrement brings the count to exactly 0.
        if (--activeCount == 0) {
            onEnterBackground()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (debugEnabled) AllPayLogger.log("onActivityDestroyed $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    open fun onEnterForeground(forefrontClsName: String) {
        if (debugEnabled) AllPayLogger.log("onEnterFFFForeground--------")
    }

    open fun onEnterBackground() {
        if (debugEnabled) AllPayLogger.log("onEnterBBBBackground---------")
    }

    open fun onHostActivityResumed() {
        if (debugEnabled) AllPayLogger.log("onHostActivityResumeAgain----------")
    }
}
