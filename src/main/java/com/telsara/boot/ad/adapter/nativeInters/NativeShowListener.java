/*
 * Three callbacks a shown native interstitial reports: shown, clicked, closed.
 */
package com.telsara.boot.ad.adapter.nativeInters;

public interface NativeShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
