/*
 * Checks that the lifecycle manager logs one line under the callbacks tag only when the app
 * returns from the background while released: not on the first start, not when moving between
 * activities and not while locked.
 */
package com.telsara.boot.ad.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifeCycleManagerTest {

    private static int opened() {
        return ShadowLog.getLogsForTag("ActivityLifeCycleCallbacks").size();
    }

    @Test
    public void hotStartLogsOnlyOnReturnFromBackgroundWhileReleased() {
        Application application = RuntimeEnvironment.getApplication();
        ActivityLifeCycleManager manager = ActivityLifeCycleManager.getInstance();
        manager.init(application);
        // Called twice; the single line counted at the end shows that the second init adds no
        // second callback.
        manager.init(application);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        manager.releaseLock();
        first.pause();
        // The second activity starts before the first stops, so the app never counts as
        // backgrounded here.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertEquals("first start and a move between activities", 0, opened());

        manager.lock();
        second.pause().stop();
        assertTrue(manager.isAppBack());
        // A return while locked logs nothing, keeps the lock and clears the back-from-background
        // flag.
        second.restart();
        assertTrue(manager.isLock());
        assertEquals("locked", 0, opened());
        assertFalse(manager.isAppBack());

        manager.releaseLock();
        second.pause().stop();
        second.restart();
        assertEquals("one line for one callback", 1, opened());
        assertEquals("==打开了===", ShadowLog.getLogsForTag("ActivityLifeCycleCallbacks").get(0).msg);
    }
}
