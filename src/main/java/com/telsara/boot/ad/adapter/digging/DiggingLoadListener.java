/*
 * Two callbacks that end a digging ad load: ready or failed.
 */
package com.telsara.boot.ad.adapter.digging;

public interface DiggingLoadListener {

    void onAdReady();

    void onAdFailed();
}
