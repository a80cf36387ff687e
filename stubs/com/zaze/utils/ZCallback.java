package com.zaze.utils;

import com.zaze.utils.log.ZLog;

/**
 * Stand-in for the zaze utils request callback: a result, then completion, or an error.
 */
public abstract class ZCallback<T> {
    public abstract void onNext(T t);

    public void onCompleted() {
    }

    public void onError(int errorCode, String errorMsg) {
        ZLog.w("ZCallback", "onError %s: %s", errorCode, errorMsg);
    }
}
