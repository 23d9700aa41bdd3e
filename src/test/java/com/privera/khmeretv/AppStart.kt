package com.privera.khmeretv

import com.privera.khmeretv.app.AppData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

// The README's start, not a test: the API stand-in at AppData.apiUrl, then the launcher screen.
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val api = startApi(URL(AppData.apiUrl).port)
        val list = openMain()
        api.stop()
        (0 until list.count).forEach { println(list.getItemAtPosition(it)) }
    }
}
