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

    public Dialog showNoTitleDialog(CharSequence content, CharSequence negative, CharSequence positive,
                                    DialogActionListener listener, boolean cancelable) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton(negative, (d, which) -> listener.onNegativeAction(dialog[0]))
                .setPositiveButton(positive, (d, which) -> listener.onPositiveAction(dialog[0]))
                .setCancelable(cancelable)
                .create();
        dialog[0].show();
        return dialog[0];
    }

    public interface DialogActionListener {
        void onNegativeAction(Dialog dialog);

        void onPositiveAction(Dialog dialog);

        void onReportAction(Dialog dialog);
    }
}
