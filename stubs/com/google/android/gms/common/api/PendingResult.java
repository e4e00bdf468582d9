// Stand-in for Google Play services (not available here): a result that is already there.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Calls back at once on the calling thread, unlike the real asynchronous result.
        callback.onResult(result);
    }
}
