/*
 * Drives the banner manager against the banner SDK's view through one failed load, a retry, a
 * click and a close. Report lines are read from the log, which is cleared between phases so that
 * each list holds only that phase's lines. The banner view is found as a direct child of the
 * activity's decor view.
 */
package com.telsara.boot.ad.bannerAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.event.report.AdEventReportUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.trade.saturn.stark.banner.api.NVBannerView;
import org.trade.saturn.stark.core.api.AdError;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {

    private static List<String> reports() {
        return ShadowLog.getLogsForTag(AdEventReportUtils.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static NVBannerView banner(ViewGroup decor) {
        // Returns the first banner view among the decor view's direct children, or null when none
        // is attached.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof NVBannerView) {
                return (NVBannerView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void failedBannerIsRetriedAndShownUntilClickedOrClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Error code 3 with an empty message; the expected report carries a fixed error text in
        // place of the empty message.
        NVBannerView.stockError("banner-1", new AdError(3, ""));
        BannerManager.getInstance().loadBanner(activity, "banner-1", "home", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed banner stays attached to the decor view with no content.
        assertEquals(0, banner(decor).getChildCount());
        assertEquals(List.of("requestStartBannerAd adId=banner-1 adFrom=home",
                "requestFailBannerAd adId=banner-1 adFrom=home error=上游没有返回广告错误信息"), reports());

        NVBannerView.stockBanner("banner-1", "Race now");
        ShadowLog.reset();
        // Thirty seconds of main looper time is enough for the manager's retry, which now finds
        // the stocked banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        NVBannerView shown = banner(decor);
        // Loading with true puts the banner at the top; the call with false below puts it at the
        // bottom.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) shown.getLayoutParams()).gravity);
        assertEquals(List.of("requestStartBannerAd adId=banner-1 adFrom=home", "requestSuccessBannerAd adId=banner-1 adFrom=home",
                "adExposedBannerAd adId=banner-1 adFrom=home"), reports());
        shown.getChildAt(0).performClick();
        assertEquals("adClickBannerAd adId=banner-1 adFrom=home", reports().get(3));
        // A click removes the banner from the decor view.
        assertNull(banner(decor));

        BannerManager.getInstance().loadBanner(activity, "banner-1", "home", false);
        shadowOf(Looper.getMainLooper()).idle();
        shown = banner(decor);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) shown.getLayoutParams()).gravity);
        // Index 1 is the close control, added after the text.
        View close = shown.getChildAt(1);
        close.performClick();
        assertNull(banner(decor));
    }
}
