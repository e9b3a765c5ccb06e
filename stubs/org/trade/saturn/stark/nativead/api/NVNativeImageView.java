/*
 * Stand-in for the banner SDK's ad image view (the SDK is not served by any registry): an
 * ImageView that hands the load to Glide, with the default image as placeholder and error image.
 */
package org.trade.saturn.stark.nativead.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class NVNativeImageView extends ImageView {

    public NVNativeImageView(Context context) {
        super(context);
    }

    public NVNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url, int defaultResId) {
        Drawable defaultImage = getContext().getDrawable(defaultResId);
        Glide.with(this).load(url).placeholder(defaultImage).error(defaultImage).into(this);
    }
}
