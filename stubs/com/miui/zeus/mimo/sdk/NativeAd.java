/*
 * Stand-in for the native ad SDK's loader (the SDK is not served by any registry). It serves only
 * the ads stocked with stockAd, the ad server's part; an unstocked id fails.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAd {
    private static final int ERROR_NO_AD = 204;
    private static final Map<String, NativeAdData> STOCK = new ConcurrentHashMap<>();
    private volatile boolean destroyed;

    public static void stockAd(String adId, NativeAdData data) {
        STOCK.put(adId, data);
    }

    /** Answers on the main thread, whatever thread called it. */
    public void load(String adId, NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            NativeAdData data = STOCK.get(adId);
            if (data != null) {
                listener.onAdLoadSuccess(data);
            } else {
                listener.onAdLoadFailed(ERROR_NO_AD, "no ad for id " + adId);
            }
        });
    }

    /** A click on the view is an ad click; the ad is shown once the view is on a window. */
    public void registerAdView(View view, NativeAdInteractionListener listener) {
        view.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdClick();
            }
        });
        if (view.isAttachedToWindow()) {
            listener.onAdShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (!destroyed) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int code, String message);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
