/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager, and
 * wraps each call in AppMethodBeat.i/o markers with a fixed per-method id.
 */
package com.zalnerex.settings.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class InputMethodUtil {
	/**
	 * 开启键盘
	 */
	public static void openKeybord(EditText et, Context mContext) {
		AppMethodBeat.i(17);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		// toggleSoftInput switches the keyboard between shown and hidden, using SHOW_FORCED when
		// it shows it and hiding only implicit shows.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		AppMethodBeat.o(17);
	}

	/**
	 * 关闭键盘
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		AppMethodBeat.i(18);
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes by the EditText's window token, so the view must be attached to a window for
		// this to take effect.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		AppMethodBeat.o(18);
	}
}
