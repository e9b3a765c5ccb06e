/*
 * Shows how the app screen drives the ads: stock one native ad and one banner, load and show the
 * native interstitial, load the banner, then print each decor child with its text and every report
 * line.
 */
package com.velvorix.race.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.event.report.AdEventReportUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.telsara.boot.ad.adapter.nativeInters.NativeAdapter;
import com.telsara.boot.ad.adapter.nativeInters.NativeLoadListener;
import com.telsara.boot.ad.bannerAd.BannerManager;
import com.telsara.boot.ad.lifecycle.ActivityLifeCycleManager;
import com.velvorix.race.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.trade.saturn.stark.banner.api.NVBannerView;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/** The app screen's part: show one native interstitial and one banner, then print what is on screen. */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void showNativeAdAndBanner() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLifeCycleManager.getInstance().init(activity.getApplication());

        // The ad servers' part, played by the stand-ins in stubs/.
        NativeAd.stockAd("native-1", new NativeAdData("Lap record", "Beat the ghost car", "AD", Collections.emptyList(), 2));
        NVBannerView.stockBanner("banner-1", "New cars in the garage");

        NativeAdapter nativeAdapter = new NativeAdapter();
        AtomicBoolean ready = new AtomicBoolean();
        nativeAdapter.load("native-1", "example", new NativeLoadListener() {
            public void onAdReady() { ready.set(true); }

            public void onAdFailed() { }
        });
        // Waits about a second at most and never fails; showAd runs even if the ad never became
        // ready.
        for (int i = 0; i < 100 && !ready.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        nativeAdapter.showAd(activity, "native-1", "example", 1, null);
        // true asks for the top placement, as the banner manager test checks.
        BannerManager.getInstance().loadBanner(activity, "banner-1", "example", true);
        // Drains the main looper so the posted banner load and its show run before printing.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            TextView desc = child.findViewById(R.id.ad_desc);
            // A native ad view is recognised by its description view and a banner by its type,
            // with its text as its first child; any other child prints empty text.
            String text = desc != null ? desc.getText().toString()
                    : child instanceof NVBannerView ? ((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString() : "";
            System.out.println("decor view holds " + child.getClass().getSimpleName() + " " + text);
        }
        // Report lines are the log messages under the report tag, in logged order.
        ShadowLog.getLogsForTag(AdEventReportUtils.TAG).forEach(line -> System.out.println("report: " + line.msg));
    }
}
