/*
 * Keeps strings and Gson-serialized objects in one private SharedPreferences file. Writes use
 * apply, which updates memory at once and writes to disk in the background, so reads right after
 * see the new value. The read methods look the preferences file up again from the application
 * instance.
 */
package com.dradavia.personifyevents.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.dradavia.personifyevents.application.DradaviaEvents

class DradaviaSharedPreference : IDradaviaSharedPreference {

	private val sharedPrefName = "DradaviaSharedPreference"
	/**
	 * DradaviaEvents.instance must be set before this class is constructed.
	 */
	private val sharedPref: SharedPreferences = DradaviaEvents.instance.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)

	override fun setSharedPref(keyString: String, valueString: String) {
		with(sharedPref.edit()) {
			putString(keyString, valueString)
			apply()
		}
	}

	override fun getSharedPref(keyString: String): String {
		val sharedPreference = DradaviaEvents.instance.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
		// A missing key yields "", so callers cannot tell a missing key from a stored empty
		// string.
		return sharedPreference.getString(keyString, null) ?: ""
	}

	override fun saveObjectToSharedPreference(serializedObjectKey: String?, `object`: Any?) {
		val gson = Gson()
		// A null object is written as the JSON text null.
		val serializedObject: String = gson.toJson(`object`)
		with(sharedPref.edit()) {
			putString(serializedObjectKey, serializedObject)
			apply()
		}
	}

	override fun <GenericClass> getSavedObjectFromPreference(preferenceKey: String?, classType: Class<GenericClass>?): GenericClass? {
		val sharedPreference = DradaviaEvents.instance.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
		// A missing key returns null. A stored value that is not valid JSON for classType makes
		// Gson throw.
		if (sharedPreference.contains(preferenceKey)) {
			return Gson().fromJson(sharedPreference.getString(preferenceKey, ""), classType)
		}
		return null
	}
}
