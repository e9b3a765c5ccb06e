/*
 * Two callbacks that end a banner ad load: ready or failed.
 */
package com.telsara.boot.ad.adapter.banner;

public interface BannerLoadListener {

    void onAdReady();

    void onAdFailed();
}
