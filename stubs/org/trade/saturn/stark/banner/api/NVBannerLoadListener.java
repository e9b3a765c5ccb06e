/*
 * Stand-in for the banner SDK's load listener (the SDK is not served by any registry).
 */
package org.trade.saturn.stark.banner.api;

import org.trade.saturn.stark.core.api.AdError;

public interface NVBannerLoadListener {
    void onBannerLoaded();

    void onBannerFailed(AdError adError);
}
