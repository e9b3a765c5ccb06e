/*
 * Three callbacks a shown banner ad reports: shown, clicked, closed.
 */
package com.telsara.boot.ad.adapter.banner;

public interface BannerShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
