package com.xh.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the xhcore UI kit's toast helper: a platform Toast, centred on request.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(Context context, CharSequence text, int duration, boolean center) {
        Toast toast = Toast.makeText(context, text, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
