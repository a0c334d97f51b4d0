/*
 * Turns Font Awesome style names into Iconics drawables. It falls back to the question-circle icon
 * when a name is empty or its icon cannot be found.
 */
package com.dradavia.personifyevents.utils

import android.content.Context

import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize

object IconsHelper {
	private const val defaultIconName = "faw_question_circle"

	fun getFontAwesomeIcon(context: Context, name: String, size: Int, color: Int?): IconicsDrawable? {
		return if (name.isEmpty()) {
			getIcon(defaultIconName, size, color, context)
		} else {
			// e.g. "fa-address-card" => "faw_address_card"
			val normalizedName = normalizeIconName(name)

			if (iconExists(context, normalizedName)) {
				getIcon(normalizedName, size, color, context)
			} else {
				getIcon(defaultIconName, size, color, context)
			}
		}
	}

	private fun getIcon(name: String, size: Int, color: Int?, context: Context): IconicsDrawable? {
		return IconicsDrawable(context, name).apply {
			// The size is taken in dp. A null color keeps the drawable's default color.
			size(IconicsSize.dp(size))
			color?.let { color(IconicsColor.colorInt(it)) }
		}
	}

	fun normalizeIconName(name: String): String {
		// replaceFirst swaps the first "fa" found anywhere in the name. A name without "fa", such
		// as "address-card", becomes "address_card" and later falls back to the default icon.
		var normalizedName = name.replaceFirst("fa", "faw").replace("-", "_")

		// Any name containing "sliders" is mapped to the single faw_sliders_h icon
		if (normalizedName.contains("sliders")) {
			normalizedName = "faw_sliders_h"
		}

		return normalizedName
	}

	private fun iconExists(context: Context, icon: String): Boolean {
		return try {
			// The first three characters pick the font, for example "faw". A missing font makes !!
			// throw, and a name shorter than three characters throws on substring. Both are caught
			// and give false.
			Iconics.findFont(icon.substring(0, 3), context)!!.getIcon(icon)
			true
		} catch (e: Exception) {
			print(e)
			false
		}
	}
}
