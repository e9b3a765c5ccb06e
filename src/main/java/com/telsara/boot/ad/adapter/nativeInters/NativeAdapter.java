/*
 * Loads one native ad through the ad SDK's NativeAd and later draws it as a centered overlay on an
 * activity's decor view. load creates mNativeAd and, on success, stores mNativeAdData. showAd then
 * inflates one of two layouts into convertView, fills it from that data and registers it with
 * mNativeAd, so clicks and impressions reach the caller's NativeShowListener and
 * AdEventReportUtils. destroy releases the loader and the data and posts message 1 so the handler
 * detaches convertView. load must succeed before showAd does anything.
 */
package com.telsara.boot.ad.adapter.nativeInters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.race.R;
import com.event.report.AdEventReportUtils;
import com.telsara.boot.ad.utils.LogUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class NativeAdapter {
    private static final String TAG = "NativeAdapter";

    /**
     * The one overlay view this adapter has attached. bindView and the handler both detach it and
     * set it to null, so repeated shows never leave more than one attached.
     */
    private View convertView;
    private NativeAd mNativeAd;
    /**
     * Set only when a load succeeds with non-null data and a non-null load listener; showAd does
     * nothing while it is null.
     */
    private NativeAdData mNativeAdData;
    // Message 1 removes the currently shown ad view from its parent
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (convertView != null && convertView.getParent() != null) {
                    ((ViewGroup) convertView.getParent()).removeView(convertView);
                    convertView = null;
                }
            }
        }
    };

    /**
     * A null or empty adId fails at once through the listener and leaves mNativeAd untouched.
     * Otherwise the request is handed to TaskManager, so onAdReady or onAdFailed arrives later,
     * not during this call.
     */
    public void load(String adId, String adFrom, NativeLoadListener loadListener) {
        if (TextUtils.isEmpty(adId)) {
            if (loadListener != null)
                loadListener.onAdFailed();
            return;
        }
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                try {
                    // Each load destroys and replaces mNativeAd, so showAd always registers views
                    // with the loader from the most recent call.
                    if (mNativeAd != null) mNativeAd.destroy();
                    mNativeAd = new NativeAd();
                    mNativeAd.load(adId, new NativeAd.NativeAdLoadListener() {
                        @Override
                        public void onAdLoadSuccess(NativeAdData data) {
                            LogUtils.e(TAG, "onAdLoadSuccess");
                            // Null data is still reported as a request success, but the listener
                            // then hears neither onAdReady nor onAdFailed.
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
     * viewType 1 selects the bottom layout and 2 the advance layout. Any other value, a null
     * activity or no loaded ad makes this a silent no-op with no listener callback.
     */
    public void showAd(Activity context, String adId, String adFrom, int viewType, NativeShowListener showListener) {
        if (context!=null&&mNativeAd!=null&&mNativeAdData!=null){
            if (viewType==1||viewType==2){
                bindView(context,adId,adFrom,viewType,showListener);
            }
        }
    }

    private void bindView(Activity context, String adId, String adFrom, int viewType, NativeShowListener showListener) {
        // The decor view is used as a FrameLayout, so the wrap-content ad sits centered above all
        // of the activity's content.
        FrameLayout layout = ((FrameLayout) context.getWindow().getDecorView());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // An earlier overlay is detached first, so a second showAd replaces the view rather than
        // stacking a new one on top.
        if (convertView!=null&&convertView.getParent()!=null){
            ((ViewGroup) convertView.getParent()).removeView(convertView);
            convertView=null;
        }
        if(viewType==1){
            convertView=View.inflate(context,R.layout.aap_native_bottom_layout,null);
        }else if(viewType==2){
            convertView=View.inflate(context,R.layout.aap_native_advance_layout,null);
        }
        if (convertView==null)
            return;
        layout.addView(convertView,lp);
        ImageView adClose = convertView.findViewById(R.id.ad_close);
        ImageView adCloseRealView = convertView.findViewById(R.id.ad_close_real);
        NVNativeImageView ivSubject = convertView.findViewById(R.id.iv_ad_subject);
        TextView ivAdLabel = convertView.findViewById(R.id.iv_ad_label);
        TextView adDesc = convertView.findViewById(R.id.ad_desc);
        Button adClickBtn = convertView.findViewById(R.id.ad_click_btn);
        RelativeLayout adContainer = convertView.findViewById(R.id.ad_container_div);
        // Only the real close view gets a click handler. It only notifies the listener; removing
        // the overlay is left to the caller, for example through destroy.
        adCloseRealView.setVisibility(View.VISIBLE);
        adClose.setVisibility(View.GONE);
        if (adCloseRealView != null) {
            adCloseRealView.setOnClickListener((View v) -> {
                LogUtils.e(TAG, "adClose：关闭广告");
                if (showListener != null) {
                    showListener.onAdClose();
                }
            });
        }
        if (ivSubject != null) {
            // Without an image URL the default drawable is shown
            List<String> imageUrls = mNativeAdData.getImageList();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                // Only the first image in the list is used. For example, with two URLs the second
                // one is ignored.
                String imageUrl = imageUrls.get(0);
                if (TextUtils.isEmpty(imageUrl)) {
                    ivSubject.setImage("sssss", R.drawable.aap_ad_default);
                } else {
                    ivSubject.setImage(imageUrl, R.drawable.aap_ad_default);
                }
            } else {
                ivSubject.setImage("sssss", R.drawable.aap_ad_default);
            }
        }
        ImageView ivClickGif = convertView.findViewById(R.id.ad_click_gif_btn);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_small);
        ivClickGif.setAnimation(animation);
        if (ivAdLabel != null) {
            ivAdLabel.setText(mNativeAdData.getAdMark());
        }
        if (adDesc != null) {
            adDesc.setText(mNativeAdData.getDesc());
        }
        if (adClickBtn != null) {
            // The button label depends on the ad type through getAdTypeName.
            adClickBtn.setText(getAdTypeName(mNativeAdData.getAdType()));
        }
        // The SDK tracks the ad_container_div view when the layout has one, and the whole inflated
        // view otherwise. Each callback notifies the listener first and then reports the event.
        mNativeAd.registerAdView(adContainer == null ? convertView : adContainer, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (showListener != null) {
                    showListener.onAdClick();
                }
                AdEventReportUtils.adClickNativeAd(adId, adFrom);
            }

            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                if (showListener != null) {
                    showListener.onAdShow();
                }
                AdEventReportUtils.adExposedNativeAd(adId, adFrom);
            }
        });
    }

    /**
     * After this call, mNativeAd and mNativeAdData are null, so showAd is a no-op until the next
     * successful load. The view is removed later, when message 1 is handled, not inside this call.
     * Exceptions are printed and swallowed.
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
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }

    /**
     * Type 2 yields the download label. Type 1 and every other value yield the details label; for
     * example, adType 0 falls through to the default.
     */
    private String getAdTypeName(int adType) {
        String typeName = "查看详情";
        if (adType == 1) {
            typeName = "查看详情";
        } else if (adType == 2) {
            typeName = "立即下载";
        }
        return typeName;
    }
}
