/*
 * Key names for the shared preference store.
 */
package com.dradavia.personifyevents.utils

object DradaviaSharedPreferenceKeys {
    /** Shared Preference Keys **/
    const val USER_SESSION = "userSession"
    const val USER_ID = "userId"
}
