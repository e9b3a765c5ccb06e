/*
 * Loads a native ad through the NativeAd SDK and overlays it on an activity in one of six screen
 * positions, sized as fractions of the screen. load runs the request in a TaskManager Worker and
 * stores the NativeAdData. showAd needs that data and the live NativeAd, then bindView places the
 * view, fills it, starts two light animations and registers it with the SDK for show and click
 * callbacks. The alpha passed to showAd both picks the layout on first inflation and sets the
 * transparency of the image and lights. destroy releases the ad and posts a message that detaches
 * convertView on the handler's thread.
 */
package com.telsara.boot.ad.adapter.digging;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.race.R;
import com.event.report.AdEventReportUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.telsara.boot.ad.view.FastChargeBgLight;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class DiggingAdapter {
    private static final String TAG = "DiggingAdapter";
    /**
     * Replaced on every load; registerAdView in bindView must run on the same instance that
     * delivered mNativeAdData.
     */
    private NativeAd mNativeAd;
    private NativeAdData mNativeAdData;
    /**
     * Inflated once, with the layout chosen by the alpha of the first show; later shows reuse it
     * even if their alpha would pick the other layout, until the handler resets it to null.
     */
    private View convertView;

    /**
     * With an empty or null adId, onAdFailed is called at once and no request is made and no event
     * is reported.
     */
    public void load(final String adId, final String adFrom, final DiggingLoadListener loadListener) {
        if (TextUtils.isEmpty(adId)) {
            if (loadListener != null) {
                loadListener.onAdFailed();
            }
            return;
        }
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                try {
                    // Destroying the old ad first keeps at most one live NativeAd per adapter.
                    if (mNativeAd != null) mNativeAd.destroy();
                    mNativeAd = new NativeAd();
                    mNativeAd.load(adId, new NativeAd.NativeAdLoadListener() {

                        @Override
                        public void onAdLoadSuccess(NativeAdData data) {
                            LogUtils.e(TAG, "onAdLoadSuccess");
                            // Null data reaches neither listener method, though the success report
                            // below is still sent.
                            if (data != null) {
                                if (loadListener != null) {
                                    mNativeAdData = data;
                                    loadListener.onAdReady();
                                }
                            }
                            AdEventReportUtils.requestSuccessNativeAd(adId, adFrom);
                        }

                        @Override
                        public void onAdLoadFailed(int code, String msg) {
                            LogUtils.e(TAG, "onAdLoadFailed====" + code + msg);
                            if (loadListener != null) {
                                loadListener.onAdFailed();
                            }
                            AdEventReportUtils.requestFailNativeAd(adId, adFrom, msg);
                        }
                    });
                    // The start report follows load(...), so it comes after the result report if
                    // the SDK answers synchronously.
                    AdEventReportUtils.requestStartNativeAd(adId, adFrom);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "onAdLoadFailed====");
                    if (loadListener != null) {
                        loadListener.onAdFailed();
                    }
                    AdEventReportUtils.requestFailNativeAd(adId, adFrom, "onAdLoadFailed new NativeAd");
                }
            }
        });
    }

    /**
     * Does nothing, and calls no listener, unless a load has succeeded and destroy has not run
     * since.
     */
    public void showAd(Activity activity, final String adId, final String adFrom, float alpha, int location, final DiggingShowListener listener) {
        if (activity != null && mNativeAd != null && mNativeAdData != null) {
            bindView(activity, adId, adFrom, alpha, location, listener);
        }
    }

    /**
     * @param location 1:底部大图，2：底部小图，3：左上角，4：顶部居中，5：中上，6：右上角
     */
    private void setContentView(Activity activity, int location, float alpha) {
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        int height = DensityTool.getScresHeight(activity);
        int width = DensityTool.getScressWidth(activity);
        // An alpha of 1 or more selects the "new" layout and anything lower the older one; this
        // choice is made only when no view exists yet.
        if (convertView == null) {
            if (alpha >= 1f) {
                convertView = View.inflate(activity, R.layout.aap_home_digging_new_ad_layout, null);
            } else {
                convertView = View.inflate(activity, R.layout.aap_home_digging_ad_layout, null);
            }
        }

        // Detaching from any earlier parent avoids the IllegalStateException addView throws for a
        // view that already has a parent, and lets a repeat show change position.
        ViewGroup parent = (ViewGroup) convertView.getParent();
        if (parent != null) {
            parent.removeView(convertView);
        }
        // Sizes are fractions of screen width and height. For example, on a 1080x2340 screen, case
        // 1 is 864x374 pixels with a 351-pixel bottom margin, case 4 is a 540x540 square because
        // both sides use width, and case 5 sits 468 pixels below the top. Any other location
        // leaves the view unattached.
        switch (location) {
            //底部大图
            case 1:
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * 0.8F), (int) (height * 0.16F));
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.setMargins(0, 0, 0, (int) (height * 0.15F));
                rootView.addView(convertView, layoutParams);
                break;
            //底部小图
            case 2:
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) (width * 0.6F), (int) (height * 0.1F));
                layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams2.setMargins(0, 0, 0, (int) (height * 0.15F));
                rootView.addView(convertView, layoutParams2);
                break;
            //左上
            case 3:
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams((int) (width * 0.2F), (int) (height * 0.2F));
                layoutParams3.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams3.setMargins(0, 0, 0, 0);
                rootView.addView(convertView, layoutParams3);
                break;
            //顶部居中
            case 4:
                FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams((int) (width * 0.5F), (int) (width * 0.5F));
                layoutParams4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams4.setMargins(0, 0, 0, 0);
                rootView.addView(convertView, layoutParams4);
                break;
            //靠上
            case 5:
                FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams((int) (width * 0.3F), (int) (height * 0.15F));
                layoutParams5.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams5.setMargins(0, (int) (height * 0.2F), 0, 0);
                rootView.addView(convertView, layoutParams5);
                break;
            //右上
            case 6:
                FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams((int) (width * 0.2F), (int) (height * 0.25F));
                layoutParams6.gravity = Gravity.TOP | Gravity.RIGHT;
                layoutParams6.setMargins(0, 0, 0, 0);
                rootView.addView(convertView, layoutParams6);
                break;
        }
    }

    /**
     * The view is placed first so that children are found in the current convertView; missing
     * optional children are skipped.
     */
    private void bindView(Activity activity, final String adId, final String adFrom, float alpha, int location, final DiggingShowListener showListener) {
        setContentView(activity, location, alpha);
        NVNativeImageView subjectView = convertView.findViewById(R.id.iv_ad_subject);
        ImageView closeView = convertView.findViewById(R.id.ad_close);
        TextView markView = convertView.findViewById(R.id.iv_ad_label);
        RelativeLayout adContainer = convertView.findViewById(R.id.native_ad_container);

        if (closeView != null) {
            // Close only informs the listener; the overlay stays up until destroy is called.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(TAG, "adClose：关闭广告");
                    if (showListener != null) {
                        showListener.onAdClose();
                    }
                }
            });
        }
        if (subjectView != null) {
            // Only the first URL is used; a null or empty list or an empty first URL falls back to
            // the fixed string plus the default drawable.
            List<String> imageUrls = mNativeAdData.getImageList();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                String imageUrl = imageUrls.get(0);
                if (TextUtils.isEmpty(imageUrl)) {
                    subjectView.setImage("sssss", R.drawable.aap_ad_default);
                } else {
                    subjectView.setImage(imageUrl, R.drawable.aap_ad_default);
                }
            } else {
                subjectView.setImage("sssss", R.drawable.aap_ad_default);
            }
            // Alpha is applied to the ad image only, not the whole overlay; the lights get the
            // same value once their animation starts.
            subjectView.setAlpha(alpha);
        }

        if (markView != null) {
            markView.setText(mNativeAdData.getAdMark());
        }

        FastChargeBgLight lightV = convertView.findViewById(R.id.fast_bg_light);
        // Both lights start 700 ms later on the view's message queue, each running for 1000 ms.
        // This one covers the 0 to 0.5 range and the second covers 0.5 to 1, so together they span
        // the full range.
        lightV.postDelayed(() -> {
            lightV.setDuration(1000);
            lightV.readDrawView();
            //从0%到50%
            lightV.startAnim(0, 0.5f);
            lightV.setAlpha(alpha);
        }, 700);

        FastChargeBgLight lightV2 = convertView.findViewById(R.id.fast_bg_light2);
        lightV2.postDelayed(() -> {
            lightV2.setDuration(1000);
            lightV2.readDrawView();
            //从50%到100%
            lightV2.startAnim(0.5f, 1f);
            lightV2.setAlpha(alpha);
        }, 700);

        // The SDK watches native_ad_container if present, else the whole view; each callback
        // notifies the listener and then sends its report.
        mNativeAd.registerAdView(adContainer == null ? convertView : adContainer, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                if (showListener != null) {
                    showListener.onAdShow();
                }
                AdEventReportUtils.adExposedNativeAd(adId, adFrom);
            }

            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (showListener != null) {
                    showListener.onAdClick();
                }
                AdEventReportUtils.adClickNativeAd(adId, adFrom);
            }
        });
    }

    /**
     * A throw from the SDK's destroy is caught and printed, and then the removal message below is
     * skipped.
     */
    public void destroy() {
        try {
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            if (mNativeAdData != null) {
                mNativeAdData = null;
            }
            // Removal runs later on the handler's Looper thread rather than inside this call.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the adapter, because it uses the
     * no-argument Handler constructor; message 1 is the only one acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The view is dropped only when it is attached; an unattached one survives and is
                // reused, keeping its first layout choice.
                if (convertView != null) {
                    if (convertView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) convertView.getParent();
                        viewGroup.removeView(convertView);
                        convertView = null;
                    }
                }
            }
        }
    };

    /**
     * Returns null until a load succeeds, and again after destroy.
     */
    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }
}
