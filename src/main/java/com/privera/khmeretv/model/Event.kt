package com.privera.khmeretv.model

// displayDuration and displayInterval are in seconds.
class Event(val imageUrl: String, val link: String?, val isSnowfall: Boolean, val displayDuration: Int,
            val displayInterval: Long)
