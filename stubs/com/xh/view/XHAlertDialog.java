package com.xh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the xhcore UI kit's alert dialog: a platform AlertDialog with a message and two
 * buttons that report to the DialogActionListener.
 */
public class XHAlertDialog {
    private final Context context;

    public XHAlertDialog(Context context) {
        this.context = context;
    }

    public void showNoTitleDialog(CharSequence content, CharSequence negative, CharSequence positive,
                                  DialogActionListener listener, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton(negative, (dialog, which) -> listener.onNegativeAction((Dialog) dialog))
                .setPositiveButton(positive, (dialog, which) -> listener.onPositiveAction((Dialog) dialog))
                .setCancelable(cancelable)
                .show();
    }

    public interface DialogActionListener {
        void onNegativeAction(Dialog dialog);

        void onPositiveAction(Dialog dialog);

        void onReportAction(Dialog dialog);
    }
}
