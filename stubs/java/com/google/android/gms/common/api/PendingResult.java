/*
 * Stand-in for Google Play services' PendingResult. The local Drive stand-in finishes each call
 * before returning it, so await() hands the result back at once.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }
}
