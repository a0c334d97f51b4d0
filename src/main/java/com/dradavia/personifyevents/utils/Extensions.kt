/*
 * Small helpers for lower-casing text in the device locale, tinting a drawable and setting an
 * EditText's cursor drawable on any Android version.
 */
package com.dradavia.personifyevents.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.EditText
import android.widget.TextView

import java.util.Locale

fun toLower(text: String): String = text.lowercase(Locale.getDefault())

fun Drawable.setColor(color: Int) {
    // SRC_ATOP paints the colour only over the drawable's opaque pixels and keeps their alpha.
    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}

/**
 * 0 gives a cursor in the text colour.
 */
fun EditText.setCursorDrawable(drawableRes: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        setTextCursorDrawable(drawableRes)
    } else {
        // Below Q there is no public setter, so the id is written into TextView's private field by
        // reflection.
        TextView::class.java.getDeclaredField("mCursorDrawableRes").apply { isAccessible = true }.setInt(this, drawableRes)
    }
}
