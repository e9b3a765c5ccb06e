/*
 * Small helpers: an empty-text test that is true for null or zero length, and a pass-through to
 * the lifecycle manager's back-from-background check.
 */
package com.telsara.boot.ad.utils;

import android.text.TextUtils;

import com.telsara.boot.ad.lifecycle.ActivityLifeCycleManager;

public class CommUtils {

    public static boolean isEmptyStr(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * A start counts as a hot start only when the app comes back from the background.
     */
    public static boolean isAppBack() {
        return ActivityLifeCycleManager.getInstance().isAppBack();
    }
}
