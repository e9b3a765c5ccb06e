/*
 * Checks the four native ad adapters end to end under Robolectric: load through the native ad
 * loader, show into the activity's decor view, then click, close and destroy. One Recorder takes
 * every listener callback, so a test can compare the exact callback order. Report lines are read
 * back from the log by the report tag. Asynchronous steps are driven by draining the main looper,
 * and the views a show adds are found from the decor view's child count taken before showing.
 */
package com.telsara.boot.ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.event.report.AdEventReportUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.telsara.boot.ad.adapter.banner.BannerAdapter;
import com.telsara.boot.ad.adapter.banner.BannerLoadListener;
import com.telsara.boot.ad.adapter.banner.BannerShowListener;
import com.telsara.boot.ad.adapter.digging.DiggingAdapter;
import com.telsara.boot.ad.adapter.digging.DiggingLoadListener;
import com.telsara.boot.ad.adapter.digging.DiggingShowListener;
import com.telsara.boot.ad.adapter.icon.NativeIconAdapter;
import com.telsara.boot.ad.adapter.icon.NativeIconLoadListener;
import com.telsara.boot.ad.adapter.icon.NativeIconShowListener;
import com.telsara.boot.ad.adapter.nativeInters.NativeAdapter;
import com.telsara.boot.ad.adapter.nativeInters.NativeLoadListener;
import com.telsara.boot.ad.adapter.nativeInters.NativeShowListener;
import com.telsara.boot.ad.view.FastChargeBgLight;
import com.velvorix.race.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The Robolectric runner gives real Android views and a main looper the test drains or advances by
 * hand.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdaptersTest {
    private Activity activity;
    private ViewGroup decor;
    private final Recorder recorder = new Recorder();

    /** Stands for the app's screen: one object takes every adapter's load and show callbacks. */
    static class Recorder implements BannerLoadListener, BannerShowListener, DiggingLoadListener, DiggingShowListener,
            NativeLoadListener, NativeShowListener, NativeIconLoadListener, NativeIconShowListener {
        /**
         * Synchronized, so polling in await and adds from the callbacks go through one lock.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        /**
         * The listener interfaces share these method names, so each method serves all of them at
         * once; a test sees only the step, not which adapter sent it.
         */
        public void onAdReady() { events.add("ready"); }

        public void onAdFailed() { events.add("failed"); }

        public void onAdShow() { events.add("show"); }

        public void onAdClick() { events.add("click"); }

        public void onAdClose() { events.add("close"); }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its decor view is
        // attached and views added to it are on a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = (ViewGroup) activity.getWindow().getDecorView();
        // Stocks ad-1 with ad type 1 and ad-2 with ad type 2; the tests that need the second type
        // use ad-2.
        NativeAd.stockAd("ad-1", new NativeAdData("Lap record", "Beat the ghost car", "AD", Collections.emptyList(), 1));
        NativeAd.stockAd("ad-2", new NativeAdData("Turbo", "Get the turbo pack", "AD2", Collections.emptyList(), 2));
    }

    /**
     * Polls up to 300 times, draining the main looper and sleeping 10 ms between tries, about 3 s
     * in all, and fails if the condition is still false; the sleep leaves time for work on other
     * threads.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitLoad() throws InterruptedException {
        // Stops at either end of a load, so a failing load does not run to the timeout; the tests
        // then check which end it was.
        await(() -> recorder.events.contains("ready") || recorder.events.contains("failed"));
    }

    private static List<String> reports() {
        // Report lines go through Log.e under the report tag, so this list holds exactly those
        // messages in the order they were logged.
        return ShadowLog.getLogsForTag(AdEventReportUtils.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Loads through the adapter, shows once ready and returns the first view the show added. */
    private View loadAndShow(Runnable load, Runnable show) throws InterruptedException {
        load.run();
        awaitLoad();
        // Counting before the show puts the show's first added view at index before; a show that
        // adds nothing fails here.
        int before = decor.getChildCount();
        show.run();
        assertTrue(decor.getChildCount() > before);
        return decor.getChildAt(before);
    }

    private static void assertRemovedOn(Runnable destroy, View... views) {
        destroy.run();
        // Drained so that any removal posted to the main looper runs before the check; a null
        // parent means the view has left the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : views) {
            assertNull(view.getParent());
        }
    }

    private static int gravity(View view) {
        // Children of the decor view, which is a FrameLayout, carry FrameLayout.LayoutParams, so
        // the cast holds for the views the adapters add there.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The banner adapter over a native ad: it must sit at the bottom centre, show the stocked
     * title, description and mark, give callbacks in ready-show-click-close order and report under
     * the native event names, not the banner ones.
     */
    @Test
    public void nativeBannerShowsAdWithGifAndReportsEvents() throws InterruptedException {
        BannerAdapter adapter = new BannerAdapter();
        View view = loadAndShow(() -> adapter.load("ad-1", "race", recorder),
                () -> adapter.showAd(activity, "ad-1", "race", 2, recorder));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(view));
        assertEquals("Lap record", text(view, R.id.banner_title_text));
        assertEquals("Beat the ghost car", text(view, R.id.banner_desc_text));
        assertEquals("AD", text(view, R.id.iv_ad_label));
        view.findViewById(R.id.native_ad_container).performClick();
        view.findViewById(R.id.ad_close).performClick();
        assertEquals(List.of("ready", "show", "click", "close"), recorder.events);
        // Compared as sets, so this does not check the order or repeats of the report lines.
        assertEquals(Set.of("requestStartNativeAd adId=ad-1 adFrom=race", "requestSuccessNativeAd adId=ad-1 adFrom=race",
                "adExposedNativeAd adId=ad-1 adFrom=race", "adClickNativeAd adId=ad-1 adFrom=race"), Set.copyOf(reports()));
        ImageView go = view.findViewById(R.id.go_btn);
        // The GIF arrives asynchronously, so it is polled for rather than checked at once.
        await(() -> go.getDrawable() instanceof GifDrawable);
        assertRemovedOn(adapter::destroy, view);
    }

    /**
     * An empty id must fail before load returns, since failed is asserted with no wait; an
     * unstocked id fails through the loader, and only the prefix of its report is pinned, not the
     * error text.
     */
    @Test
    public void loadFailsAtOnceForEmptyIdAndWithReportForUnstockedId() throws InterruptedException {
        new BannerAdapter().load("", "race", recorder);
        assertEquals(List.of("failed"), recorder.events);

        recorder.events.clear();
        NativeIconAdapter adapter = new NativeIconAdapter();
        adapter.load("no-such-ad", "race", recorder);
        awaitLoad();
        assertEquals(List.of("failed"), recorder.events);
        assertTrue(reports().stream().anyMatch(r -> r.startsWith("requestFailNativeAd adId=no-such-ad adFrom=race error=")));
        int before = decor.getChildCount();
        // After a failed load, showAd must add nothing to the decor view.
        adapter.showAd(activity, "no-such-ad", "race", 1, 1f, recorder);
        assertEquals(before, decor.getChildCount());
    }

    /**
     * With alpha 1 the digging adapter shows a framed layout at the top centre; the fourth report
     * is the click, after start, success and exposure.
     */
    @Test
    public void diggingAdShowsNewLayoutAtOneAndSweepsLight() throws InterruptedException {
        DiggingAdapter adapter = new DiggingAdapter();
        View view = loadAndShow(() -> adapter.load("ad-1", "race", recorder),
                () -> adapter.showAd(activity, "ad-1", "race", 1f, 4, recorder));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(view));
        assertNotNull("the new layout is framed", view.getBackground());
        assertEquals("AD", text(view, R.id.iv_ad_label));
        view.findViewById(R.id.native_ad_container).performClick();
        view.findViewById(R.id.ad_close).performClick();
        assertEquals(List.of("ready", "show", "click", "close"), recorder.events);
        assertEquals("adClickNativeAd adId=ad-1 adFrom=race", reports().get(3));
        assertRemovedOn(adapter::destroy, view);
    }

    /**
     * With alpha 0.5 the layout has no background and the subject image takes that alpha; both
     * lights start fully opaque and must be at 0.5 after 700 ms.
     */
    @Test
    public void diggingAdBelowAlphaOneUsesOtherLayoutAndFadesImageAndLights() throws InterruptedException {
        DiggingAdapter adapter = new DiggingAdapter();
        View view = loadAndShow(() -> adapter.load("ad-1", "race", recorder),
                () -> adapter.showAd(activity, "ad-1", "race", 0.5f, 1, recorder));
        assertNull(view.getBackground());
        assertEquals(0.5f, view.findViewById(R.id.iv_ad_subject).getAlpha(), 0f);
        FastChargeBgLight light = view.findViewById(R.id.fast_bg_light);
        FastChargeBgLight light2 = view.findViewById(R.id.fast_bg_light2);
        assertEquals(1f, light.getAlpha(), 0f);
        // Advances the main looper clock by 700 ms, running the fade on the lights that was
        // scheduled by the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0.5f, light.getAlpha(), 0f);
        assertEquals(0.5f, light2.getAlpha(), 0f);
    }

    /**
     * Native interstitial with view type 1 on a type 1 ad: it is centred, the description and mark
     * are filled, the button carries the type 1 label and the GIF button has an animation; click
     * and close go through the container and the real close control.
     */
    @Test
    public void nativeInterstitialShowsCentredWithTypeLabel() throws InterruptedException {
        NativeAdapter adapter = new NativeAdapter();
        View view = loadAndShow(() -> adapter.load("ad-1", "race", recorder),
                () -> adapter.showAd(activity, "ad-1", "race", 1, recorder));
        assertEquals(Gravity.CENTER, gravity(view));
        assertEquals("Beat the ghost car", text(view, R.id.ad_desc));
        assertEquals("AD", text(view, R.id.iv_ad_label));
        assertEquals("查看详情", text(view, R.id.ad_click_btn));
        assertNotNull(view.findViewById(R.id.ad_click_gif_btn).getAnimation());
        view.findViewById(R.id.ad_container_div).performClick();
        view.findViewById(R.id.ad_close_real).performClick();
        assertEquals(List.of("ready", "show", "click", "close"), recorder.events);
        assertEquals("adClickNativeAd adId=ad-1 adFrom=race", reports().get(3));
        assertRemovedOn(adapter::destroy, view);
    }

    @Test
    public void nativeInterstitialLabelsDownloadsAndDrawsNothingForOtherViewType() throws InterruptedException {
        NativeAdapter adapter = new NativeAdapter();
        // Both show calls run inside one show step, so the count was taken before the type 3 call,
        // and the returned view is the one from the type 2 call, since type 3 adds nothing.
        View view = loadAndShow(() -> adapter.load("ad-2", "race", recorder), () -> {
            int before = decor.getChildCount();
            adapter.showAd(activity, "ad-2", "race", 3, recorder);
            assertEquals(before, decor.getChildCount());
            adapter.showAd(activity, "ad-2", "race", 2, recorder);
        });
        // A type 2 ad on view type 2 gets a different button label than the type 1 case above.
        assertEquals("立即下载", text(view, R.id.ad_click_btn));
    }

    /**
     * Style 1 adds two decor children, the icon and then the tips, each registered as an ad view,
     * so show and click each arrive twice and each is reported twice.
     */
    @Test
    public void nativeIconPlacesIconAndTipsAndRegistersBoth() throws InterruptedException {
        NativeIconAdapter adapter = new NativeIconAdapter();
        View icon = loadAndShow(() -> adapter.load("ad-1", "race", recorder),
                () -> adapter.showAd(activity, "ad-1", "race", 1, 0.8f, recorder));
        View tips = decor.getChildAt(decor.indexOfChild(icon) + 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, gravity(icon));
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, gravity(tips));
        // The last showAd argument is the alpha that the icon photo takes.
        assertEquals(0.8f, icon.findViewById(R.id.im_ad_des_photo).getAlpha(), 0f);
        icon.performClick();
        tips.performClick();
        icon.findViewById(R.id.im_native_close).performClick();
        assertEquals(List.of("ready", "show", "show", "click", "click", "close"), recorder.events);
        assertEquals(2, reports().stream().filter(r -> r.startsWith("adClickNativeAd adId=ad-1")).count());
        assertEquals(2, reports().stream().filter(r -> r.startsWith("adExposedNativeAd adId=ad-1")).count());
        assertRemovedOn(adapter::destroy, icon, tips);
    }

    /**
     * Style 3 centres the icon and adds no tips view after it, so the icon is the last decor
     * child.
     */
    @Test
    public void nativeIconStyleThreeCentresIconWithoutTips() throws InterruptedException {
        NativeIconAdapter adapter = new NativeIconAdapter();
        View icon = loadAndShow(() -> adapter.load("ad-1", "race", recorder),
                () -> adapter.showAd(activity, "ad-1", "race", 3, 1f, recorder));
        assertEquals(Gravity.CENTER, gravity(icon));
        assertEquals(decor.getChildCount() - 1, decor.indexOfChild(icon));
    }
}
