/*
 * Tracks how many activities are started, marks the app as exited when the last one stops, and
 * notifies one listener on every activity start.
 */
package com.telsara.boot.ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities. When the count falls to 0 the app is in the background and
 * isAppExit is set; the next activity start calls the listener first and clears it after.
 */
public class ActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so it is one flag for the whole process, whichever instance sets it.
     */
    public static boolean isAppExit = false;
    private int mStartedCount = 0;
    private ActivityLifeCycleListener mListener;

    public void setActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving from A to B starts B (count 2) before A stops (count 1), so the count reaches 0
        // only when no activity is visible.
        mStartedCount++;
        if (mListener != null) {
            // The listener runs on every start, not only on a return from the background; it can
            // read isAppExit here to tell the two apart.
            mListener.onActivityStarted();
        }
        isAppExit = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        if (mStartedCount == 0) {
            isAppExit = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
