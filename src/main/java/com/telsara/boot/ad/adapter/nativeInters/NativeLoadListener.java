/*
 * Two callbacks that end a native interstitial load: ready or failed.
 */
package com.telsara.boot.ad.adapter.nativeInters;

public interface NativeLoadListener {

    void onAdReady();

    void onAdFailed();
}
