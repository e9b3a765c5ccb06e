/*
 * Stand-in for the banner SDK's view (the SDK is not served by any registry). It shows only what
 * was stocked for a unit id with stockBanner, the ad server's part: a text banner with a close
 * control; a stocked AdError or an unstocked id fails.
 */
package org.trade.saturn.stark.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.trade.saturn.stark.core.api.AdError;
import org.trade.saturn.stark.core.api.CacheAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NVBannerView extends FrameLayout {
    private static final Map<String, Object> STOCK = new ConcurrentHashMap<>();
    private String unitId;
    private NVBannerLoadListener loadListener;
    private NVBannerEventListener eventListener;
    private boolean destroyed;

    public NVBannerView(Context context) {
        super(context);
    }

    public static void stockBanner(String unitId, String text) {
        STOCK.put(unitId, text);
    }

    public static void stockError(String unitId, AdError error) {
        STOCK.put(unitId, error);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerLoadListener(NVBannerLoadListener listener) {
        this.loadListener = listener;
    }

    public void setBannerEventListener(NVBannerEventListener listener) {
        this.eventListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            Object stocked = unitId == null ? null : STOCK.get(unitId);
            if (stocked instanceof String) {
                show((String) stocked);
            } else if (loadListener != null) {
                loadListener.onBannerFailed(stocked instanceof AdError
                        ? (AdError) stocked : new AdError(-1, "no banner for unit " + unitId));
            }
        });
    }

    private void show(String text) {
        CacheAdInfo info = new CacheAdInfo(unitId);
        TextView banner = new TextView(getContext());
        banner.setText(text);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xFF3949AB);
        banner.setPadding(24, 16, 64, 16);
        banner.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onBannerClicked(info);
            }
        });
        addView(banner);
        ImageView close = new ImageView(getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onBannerClose(info);
            }
        });
        addView(close, new LayoutParams(48, 48, Gravity.END | Gravity.TOP));
        if (loadListener != null) {
            loadListener.onBannerLoaded();
        }
        if (isAttachedToWindow()) {
            onShown(info);
            return;
        }
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                removeOnAttachStateChangeListener(this);
                onShown(info);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void onShown(CacheAdInfo info) {
        if (!destroyed && eventListener != null) {
            eventListener.onBannerShow(info);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
