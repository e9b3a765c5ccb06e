/*
 * Registers one ActivityLifeCycleCallbacks on the application and uses a lock flag to gate
 * handling of the app returning from the background. The callbacks' listener checks
 * CommUtils.isAppBack and calls dealAppStartHot. That method only logs, and only after releaseLock
 * has cleared the lock, which starts out set.
 */
package com.telsara.boot.ad.lifecycle;

import android.app.Application;
import android.content.Context;

import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.LogUtils;

public class ActivityLifeCycleManager {

    private ActivityLifeCycleCallbacks sActivityLifeCycleCallbacks;
    private static ActivityLifeCycleManager sInstance;

    /**
     * Starts true, so returns from the background are ignored until releaseLock is called; lock
     * sets it back.
     */
    private boolean sLock = true;

    private ActivityLifeCycleManager() {
    }

    public static synchronized ActivityLifeCycleManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityLifeCycleManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityLifeCycleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null application is ignored. Once the callbacks exist, later calls return early, so the
     * same application is never registered twice.
     */
    public void init(final Application application) {
        if (application == null) {
            return;
        }
        if (sActivityLifeCycleCallbacks != null) {
            return;
        }

        sActivityLifeCycleCallbacks = new ActivityLifeCycleCallbacks();
        sActivityLifeCycleCallbacks.setActivityLifeCycleListener(() -> {
            if (CommUtils.isAppBack()) {
                dealAppStartHot(application.getApplicationContext());
            }
        });
        application.registerActivityLifecycleCallbacks(sActivityLifeCycleCallbacks);
    }

    private void dealAppStartHot(Context context) {
        if (sLock) {
            return;
        }
        LogUtils.e("ActivityLifeCycleCallbacks", "==打开了===");
    }

    public void lock() {
        this.sLock = true;
    }

    public void releaseLock() {
        this.sLock = false;
    }

    /**
     * Reads the static isAppExit flag on the callbacks class directly, not CommUtils.isAppBack,
     * which the listener set up in init uses.
     */
    public boolean isAppBack() {
        return ActivityLifeCycleCallbacks.isAppExit;
    }

    public boolean isLock() {
        return this.sLock;
    }
}
