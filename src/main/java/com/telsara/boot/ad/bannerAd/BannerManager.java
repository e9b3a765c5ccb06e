/*
 * Keeps at most one NVBannerView banner, pinned to the top or bottom center of an activity's decor
 * view. loadBanner first tears down any previous banner with destroy, then builds and attaches a
 * new view, wires load and event listeners that report to AdEventReportUtils, and starts the
 * request. A failed load schedules a fresh loadBanner after RETRY_DELAY_MS on a main-looper
 * handler. A click or a close removes the banner through destroy, and nothing reloads it
 * afterwards.
 */
package com.telsara.boot.ad.bannerAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.LogUtils;

import org.trade.saturn.stark.banner.api.NVBannerEventListener;
import org.trade.saturn.stark.banner.api.NVBannerLoadListener;
import org.trade.saturn.stark.banner.api.NVBannerView;
import org.trade.saturn.stark.core.api.AdError;
import org.trade.saturn.stark.core.api.CacheAdInfo;

public class BannerManager {
    private static final String TAG = "BannerManager";
    /**
     * Delay before retrying a failed load: 30 * 1000 = 30000 ms.
     */
    private static final long RETRY_DELAY_MS = 30 * 1000L;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static BannerManager instance;
    private NVBannerView bannerView;
    /**
     * Bound to the main looper, so a delayed retry runs loadBanner on the thread that owns the
     * activity's views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BannerManager() {

    }

    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }

        return instance;
    }

    public void loadBanner(Activity activity, String adId, String adFrom, boolean isShowTop) {
        destroy();
        bannerView = new NVBannerView(activity);
        FrameLayout layout = ((FrameLayout) activity.getWindow().getDecorView());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isShowTop) {
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        bannerView.setLayoutParams(lp);
        ViewGroup parentView = (ViewGroup) bannerView.getParent();
        if (null != parentView) {
            parentView.removeView(bannerView);
        }
        layout.addView(bannerView, lp);
        // The unit id and both listeners are set before loadAd, so no callback from this request
        // is missed.
        bannerView.setUnitId(adId);
        bannerView.setBannerLoadListener(new NVBannerLoadListener() {
            @Override
            public void onBannerLoaded() {
                LogUtils.e(TAG, "onBannerLoaded");
                AdEventReportUtils.requestSuccessBannerAd(adId, adFrom);

            }

            @Override
            public void onBannerFailed(AdError adError) {
                // An error whose text CommUtils treats as empty is replaced by a fixed message, so
                // the failure report always carries some text.
                String error = adError.toString();
                if (CommUtils.isEmptyStr(error)) {
                    error = "上游没有返回广告错误信息";
                }
                LogUtils.e(TAG, "onBannerFailed=" + error);
                AdEventReportUtils.requestFailBannerAd(adId, adFrom, error);
                // Each failure schedules another attempt with the same activity, id and position,
                // so retries repeat every 30 s while loads keep failing. destroy does not remove
                // posted retries, so a queued retry still runs.
                delayTimeShowAd(activity, adId, adFrom, isShowTop);
            }
        });
        bannerView.setBannerEventListener(new NVBannerEventListener() {

            @Override
            public void onBannerClicked(CacheAdInfo cacheAdInfo) {
                LogUtils.e(TAG, "onBannerClicked");
                AdEventReportUtils.adClickBannerAd(adId, adFrom);
                destroy();
            }

            @Override
            public void onBannerShow(CacheAdInfo cacheAdInfo) {
                LogUtils.e(TAG, "onBannerShow");
                AdEventReportUtils.adExposedBannerAd(adId, adFrom);
            }

            @Override
            public void onBannerClose(CacheAdInfo cacheAdInfo) {
                LogUtils.e(TAG, "onBannerClose");
                destroy();
            }
        });
        AdEventReportUtils.requestStartBannerAd(adId, adFrom);
        bannerView.loadAd();
    }

    private void delayTimeShowAd(Activity activity, String adId, String adFrom, boolean isShowTop) {
        mHandler.postDelayed(() -> loadBanner(activity, adId, adFrom, isShowTop), RETRY_DELAY_MS);
    }

    /**
     * Does nothing when no banner exists, which lets loadBanner call it unconditionally. The view
     * is detached from its parent before it is destroyed.
     */
    public void destroy() {
        if (bannerView != null) {
            ViewGroup parentView = (ViewGroup) bannerView.getParent();
            if (null != parentView) {
                parentView.removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
    }
}
