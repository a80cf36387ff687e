/*
 * Adds EditText helpers for blocking the text action menus, moving focus and the soft keyboard
 * through InputMethodUtil, placing the cursor at the end, and toggling password visibility from an
 * ImageView. Copy and paste blocking depends on the API level: on M and above it uses action mode
 * callbacks that refuse to start, and below M it uses reflection on the internal editor. Keyboard
 * open and close after a focus change are posted 50 ms later. The receivers are nullable, so each
 * helper does nothing on null.
 */
package com.zalnerex.settings.ext

import android.content.Context
import android.os.Build
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zalnerex.settings.R
import com.zalnerex.settings.util.InputMethodUtil
import java.lang.reflect.Field

fun EditText.disableCopyAndPaste() {
    // Returning false from create and prepare cancels the action mode, so no cut, copy or paste
    // menu appears; any item click is consumed by returning true.
    val copyActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {}
    }

    customSelectionActionModeCallback = copyActionModeCallback

    // customInsertionActionModeCallback exists only from API 23 (M), so older devices fall back to
    // reflection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        customInsertionActionModeCallback = copyActionModeCallback
    } else {
        disableCopyAndPasteByReflect()
    }
}

/**
 * Reads TextView's private mEditor and turns off its selection and insertion controllers, so no
 * handles or paste popup show. Any reflection failure is caught and printed, and a field already
 * set before the failure stays set.
 */
private fun EditText.disableCopyAndPasteByReflect() {
    try {
        val editor: Field =
            TextView::class.java.getDeclaredField("mEditor")
        editor.isAccessible = true
        val editorObject: Any = editor.get(this)
        val mEditor = Class.forName("android.widget.Editor")
        val resField: Field =
            mEditor.getDeclaredField("mSelectionControllerEnabled")
        resField.isAccessible = true
        resField.set(editorObject, false)

        val selectTextEnableField: Field =
            mEditor.getDeclaredField("mInsertionControllerEnabled")
        selectTextEnableField.isAccessible = true
        selectTextEnableField.set(editorObject, false)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 显示键盘并获取焦点
 */
fun EditText?.setFocusAndShowKeyboard(context: Context?) {
    this?.apply {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        requestFocusFromTouch()
        // Runs 50 ms after the focus requests; a null context falls back to the view's own
        // context.
        postDelayed({
            InputMethodUtil.openKeybord(
                this,
                context ?: this.context
            )
        }, 50L)
    }
}

/**
 * 隐藏键盘并取消焦点
 */
fun EditText?.clearFocusAndCloseKeyboard(context: Context?) {
    this?.apply {
        // Unlike the show path, no focus request is made here; the close is also delayed by 50 ms.
        isFocusable = false
        isFocusableInTouchMode = false
        postDelayed({
            InputMethodUtil.closeKeybord(
                this,
                context ?: this.context
            )
        }, 50L)
    }
}

/**
 * 隐藏键盘
 */
fun EditText?.closeKeyboard(context: Context?) {
    // Closes at once, with no delay and no change to focusability.
    this?.apply {
        InputMethodUtil.closeKeybord(
            this,
            context ?: this.context
        )
    }
}

/**
 * lastPosition
 */
fun EditText?.setSelectionToLastPosition() {
    this?.apply {
        // For text "abc" the cursor goes to 3, after the last character; null text gives 0.
        setSelection(text?.length ?: 0)
    }
}

/**
 * setupPasswordTransformation
 */
fun EditText?.setupPasswordTransformation(operator: ImageView) {
    // Each debounced tap flips the mode. HideReturns (visible text) switches to Password with the
    // closed-eye icon. Any other method switches to visible text with the open-eye icon, so a
    // field in password mode shows its text on the first tap.
    this?.apply {
        operator.shakeClickNoMsg {
            if (transformationMethod is HideReturnsTransformationMethod) {
                operator.setImageResource(R.mipmap.login_eyeclose_btn)
                transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                operator.setImageResource(R.mipmap.login_eye_btn)
                transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end after each toggle.
            setSelection(text.length)
        }
    }
}
