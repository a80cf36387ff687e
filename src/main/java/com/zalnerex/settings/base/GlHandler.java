/*
 * Main-thread Handler that passes messages to a callback only while a weakly held owner object is
 * still reachable, so messages that arrive after the owner is collected are dropped.
 */
package com.zalnerex.settings.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class GlHandler<T> extends Handler {

    private final WeakReference<T> mReference;
    private final Callback mCallback;

    public GlHandler(T source) {
        this(source, null);
    }

    public GlHandler(T source, Callback callback) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<>(source);
        mCallback = callback;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Also drops every message when no callback was given, as with the one-argument
        // constructor.
        if (mReference.get() != null && mCallback != null) {
            mCallback.handleMessage(msg);
        }
    }

    public interface Callback {
        void handleMessage(@NonNull Message msg);
    }
}
