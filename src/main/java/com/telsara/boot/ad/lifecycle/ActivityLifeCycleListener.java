/*
 * One callback, fired each time any activity of the app starts.
 */
package com.telsara.boot.ad.lifecycle;

public interface ActivityLifeCycleListener {

    void onActivityStarted();
}
