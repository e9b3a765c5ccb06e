/*
 * Stand-in for the banner SDK's event listener (the SDK is not served by any registry).
 */
package org.trade.saturn.stark.banner.api;

import org.trade.saturn.stark.core.api.CacheAdInfo;

public interface NVBannerEventListener {
    void onBannerClicked(CacheAdInfo cacheAdInfo);

    void onBannerShow(CacheAdInfo cacheAdInfo);

    void onBannerClose(CacheAdInfo cacheAdInfo);
}
