/*
 * Two callbacks that end a native icon load: ready or failed.
 */
package com.telsara.boot.ad.adapter.icon;

public interface NativeIconLoadListener {

    void onAdReady();

    void onAdFailed();
}
