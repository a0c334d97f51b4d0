/*
 * Contract for string and JSON-object storage. String reads return a String, while object reads
 * may return null.
 */
package com.dradavia.personifyevents.utils

interface IDradaviaSharedPreference {
	fun setSharedPref(keyString: String, valueString: String)
	fun getSharedPref(keyString: String): String
	fun saveObjectToSharedPreference(serializedObjectKey: String?, `object`: Any?)
	fun <GenericClass> getSavedObjectFromPreference(preferenceKey: String?, classType: Class<GenericClass>?): GenericClass?
}
