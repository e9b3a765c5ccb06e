/*
 * Three callbacks a shown digging ad reports: shown, clicked, closed.
 */
package com.telsara.boot.ad.adapter.digging;

public interface DiggingShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
