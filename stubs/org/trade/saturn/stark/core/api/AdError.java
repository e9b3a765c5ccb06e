/*
 * Stand-in for the banner SDK's error (the SDK is not served by any registry): a code and the
 * message as the SDK got it, which can be empty.
 */
package org.trade.saturn.stark.core.api;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
