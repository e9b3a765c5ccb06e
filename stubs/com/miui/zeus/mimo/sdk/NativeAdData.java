/*
 * Stand-in for the native ad SDK's ad data (the SDK is not served by any registry): holds what a
 * caller stocked for an ad id.
 */
package com.miui.zeus.mimo.sdk;

import java.util.List;

public class NativeAdData {
    private final String title;
    private final String desc;
    private final String adMark;
    private final List<String> imageList;
    private final int adType;

    public NativeAdData(String title, String desc, String adMark, List<String> imageList, int adType) {
        this.title = title;
        this.desc = desc;
        this.adMark = adMark;
        this.imageList = imageList;
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdMark() {
        return adMark;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public int getAdType() {
        return adType;
    }
}
