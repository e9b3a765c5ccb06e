/*
 * Stand-in for the banner SDK's info on a shown ad (the SDK is not served by any registry): the
 * unit id of what was shown.
 */
package org.trade.saturn.stark.core.api;

public class CacheAdInfo {
    private final String unitId;

    public CacheAdInfo(String unitId) {
        this.unitId = unitId;
    }
}
