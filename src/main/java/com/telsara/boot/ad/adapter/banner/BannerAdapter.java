/*
 * Loads one native ad through the NativeAd SDK and shows it as a 70dp banner laid over an
 * activity, at its top or bottom. load hands the request to TaskManager inside a Worker and keeps
 * the NativeAdData it returns. showAd draws nothing until both mNativeAd and mNativeAdData are
 * set, so it must follow a successful load. bindView attaches or reuses convertView, fills it from
 * the ad data and registers it with the SDK, which routes show and click events to the
 * BannerShowListener and the event reports. destroy clears both ad fields and posts a message so
 * the handler detaches and drops convertView.
 */
package com.telsara.boot.ad.adapter.banner;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvorix.race.R;
import com.event.report.AdEventReportUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class BannerAdapter {
    private static final String TAG = "DiggingAdapter";
    /**
     * The SDK object from the latest load; bindView later registers the banner with this same
     * instance, so it must be the one that produced mNativeAdData.
     */
    private NativeAd mNativeAd;
    private NativeAdData mNativeAdData;
    /**
     * Inflated banner layout, created once in setContentView and reused by every later show until
     * the handler detaches it and sets it back to null.
     */
    private View convertView;

    /**
     * An empty or null adId goes straight to onAdFailed, with no task and no report; otherwise the
     * outcome arrives only through the listener callbacks.
     */
    public void load(final String adId, final String adFrom, final BannerLoadListener loadListener) {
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
                    // Any earlier ad is destroyed before it is replaced, so repeated loads never
                    // leave two NativeAd objects alive.
                    if (mNativeAd != null) mNativeAd.destroy();
                    mNativeAd = new NativeAd();
                    mNativeAd.load(adId, new NativeAd.NativeAdLoadListener() {

                        @Override
                        public void onAdLoadSuccess(NativeAdData data) {
                            LogUtils.e(TAG, "onAdLoadSuccess");
                            // With null data neither listener method is called, but the success
                            // report below is still sent.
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
                    // The start report is sent after load(...) returns, so if the SDK calls back
                    // synchronously the success or failure report goes out before it.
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
     * Calls no listener method when nothing is loaded, whether because load never succeeded or
     * because destroy ran since.
     */
    public void showAd(Activity activity, final String adId, final String adFrom, int location, final BannerShowListener listener) {
        if (activity != null && mNativeAd != null && mNativeAdData != null) {
            bindView(activity, adId, adFrom, location, listener);
        }
    }

    /**
     * @param location 1:顶部，2：底部
     */
    private void setContentView(Activity activity, int location) {
        // The banner goes straight into the window's decor view, cast to FrameLayout, so it floats
        // above the activity content and is placed with FrameLayout gravity.
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        int height = DensityTool.getScresHeight(activity);
        int width = DensityTool.getScressWidth(activity);
        if (convertView == null) {
                convertView = View.inflate(activity, R.layout.aap_native_banner_ad_layout, null);
        }

        // A view may have only one parent, and addView throws IllegalStateException otherwise;
        // detaching it first lets a second showAd move the banner to a new activity or position.
        ViewGroup parent = (ViewGroup) convertView.getParent();
        if (parent != null) {
            parent.removeView(convertView);
        }
        // Any location other than 1 or 2 leaves the view inflated but unattached.
        switch (location) {
            //顶部
            case 1:
                // Width wraps content; height is a fixed 70dp, converted to pixels by
                // DensityTool.dp2px.
                FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityTool.dp2px(activity, 70f));
                topLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                topLayoutParams.setMargins(0, 0, 0, 0);
                rootView.addView(convertView, topLayoutParams);
                break;
            //底部
            case 2:
                FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityTool.dp2px(activity, 70f));
                bottomLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                bottomLayoutParams.setMargins(0, 0, 0, 0);
                rootView.addView(convertView, bottomLayoutParams);
                break;
        }
    }

    /**
     * The view is attached before its children are looked up; each child found by id is filled
     * only if it is present in the layout.
     */
    private void bindView(Activity activity, final String adId, final String adFrom, int location, final BannerShowListener showListener) {
        setContentView(activity, location);
        NVNativeImageView subjectView = convertView.findViewById(R.id.iv_ad_subject);
        ImageView closeView = convertView.findViewById(R.id.ad_close);
        TextView markView = convertView.findViewById(R.id.iv_ad_label);
        TextView titleTv = convertView.findViewById(R.id.banner_title_text);
        TextView descTv = convertView.findViewById(R.id.banner_desc_text);
        RelativeLayout adContainer = convertView.findViewById(R.id.native_ad_container);

        if (closeView != null) {
            // Close only notifies the listener; the banner stays on screen until the caller runs
            // destroy.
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
            // Only the first image URL is used. A null or empty list, or an empty first entry,
            // falls back to the same fixed string with the default drawable.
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
        }

        if (markView != null) {
            markView.setText(mNativeAdData.getAdMark());
        }
        if (titleTv != null) {
            titleTv.setText(mNativeAdData.getTitle());
        }
        if (descTv != null) {
            descTv.setText(mNativeAdData.getDesc());
        }

        ImageView goButton =convertView.findViewById(R.id.go_btn);
        // The go button plays a bundled GIF, and DiskCacheStrategy.ALL lets Glide keep it in its
        // disk cache across shows.
        Glide.with(activity)
                .asGif()
                .load(R.drawable.go_look_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(goButton);

        // The SDK tracks native_ad_container when the layout has one and the whole banner
        // otherwise; each callback notifies the listener first and then sends its report.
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
     * If the SDK's destroy throws, the exception is printed and the removal message below is never
     * sent.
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
            // Removal is posted to the handler instead of done here, so it runs on the thread
            // whose Looper the handler is bound to.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds this
     * adapter; only message 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // convertView is cleared only when it has a parent; an inflated view that was
                // never attached is kept for the next setContentView.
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
     * Returns null before the first successful load and after destroy.
     */
    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }
}
