/*
 * Keeps the time an event was last shown in the private app_pref preferences; a key that was never
 * written reads as 0.
 */
package com.privera.khmeretv.app

import android.content.Context

object AppPref {
    private const val EVENT_LAST_DISPLAY = "event_last_display"

    private fun prefs(context: Context) = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)

    fun getEventLastDisplay(context: Context): Long {
        return prefs(context).getLong(EVENT_LAST_DISPLAY, 0)
    }

    fun setEventLastDisplay(time: Long, context: Context) {
        prefs(context).edit().putLong(EVENT_LAST_DISPLAY, time).apply()
    }
}
