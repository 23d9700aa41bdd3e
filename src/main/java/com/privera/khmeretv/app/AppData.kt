package com.privera.khmeretv.app

import com.privera.khmeretv.model.Event

object AppData {
    // It already holds a query, so callers append "&action=...".
    var apiUrl = "http://localhost:8080/api?app=khmeretv"

    var event: Event? = null
}
