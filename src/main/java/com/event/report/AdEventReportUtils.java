/*
 * Turns each banner and native ad lifecycle step into one text line under a single log tag, so the
 * ad events can be read back from the log. Every public method only fixes the event name and hands
 * its arguments to the one private formatter, which is the only place that writes.
 */
package com.event.report;

import com.telsara.boot.ad.utils.LogUtils;

/**
 * Reports each ad event as one line in the app's log: the event, the ad id, where the ad came
 * from and, for a failure, the error.
 */
public class AdEventReportUtils {
    /**
     * Tests pick the report lines out of the log by this tag, so changing it changes what they
     * read.
     */
    public static final String TAG = "AdEventReport";

    public static void requestStartBannerAd(String adId, String adFrom) {
        report("requestStartBannerAd", adId, adFrom, null);
    }

    public static void requestSuccessBannerAd(String adId, String adFrom) {
        report("requestSuccessBannerAd", adId, adFrom, null);
    }

    public static void requestFailBannerAd(String adId, String adFrom, String error) {
        report("requestFailBannerAd", adId, adFrom, error);
    }

    public static void adExposedBannerAd(String adId, String adFrom) {
        report("adExposedBannerAd", adId, adFrom, null);
    }

    public static void adClickBannerAd(String adId, String adFrom) {
        report("adClickBannerAd", adId, adFrom, null);
    }

    public static void requestStartNativeAd(String adId, String adFrom) {
        report("requestStartNativeAd", adId, adFrom, null);
    }

    public static void requestSuccessNativeAd(String adId, String adFrom) {
        report("requestSuccessNativeAd", adId, adFrom, null);
    }

    public static void requestFailNativeAd(String adId, String adFrom, String error) {
        report("requestFailNativeAd", adId, adFrom, error);
    }

    public static void adExposedNativeAd(String adId, String adFrom) {
        report("adExposedNativeAd", adId, adFrom, null);
    }

    public static void adClickNativeAd(String adId, String adFrom) {
        report("adClickNativeAd", adId, adFrom, null);
    }

    /**
     * Builds "event adId=… adFrom=…" and appends " error=…" only for a non-null error;
     * requestFailBannerAd("b1", "home", "x") gives "requestFailBannerAd adId=b1 adFrom=home
     * error=x", and a null id prints as "null".
     */
    private static void report(String event, String adId, String adFrom, String error) {
        String line = event + " adId=" + adId + " adFrom=" + adFrom;
        LogUtils.e(TAG, error == null ? line : line + " error=" + error);
    }
}
