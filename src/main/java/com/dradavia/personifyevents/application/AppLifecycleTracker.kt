/*
 * Counts the started activities to detect when the app comes to the foreground (0 to 1) or goes to
 * the background (1 to 0). It also remembers the last resumed activity.
 */
package com.dradavia.personifyevents.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the resumed activity and tells when the app's first activity starts or its last one stops.
 */
class AppLifecycleTracker(
    private val onForegroundStarted: () -> Unit,
    private val onBackgroundStarted: () -> Unit
) : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private var currentActivity: Activity? = null

    fun getCurrentActivity(): Activity? = currentActivity

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count, so only the 0 to 1 step fires. Opening a
        // second activity starts it before the first one stops, so the count goes 1, 2, 1 and no
        // background step is reported.
        if (startedCount++ == 0) onForegroundStarted()
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) onBackgroundStarted()
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The field is cleared only if the destroyed activity is still the current one, so a newer
        // resumed activity is kept.
        if (currentActivity == activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
