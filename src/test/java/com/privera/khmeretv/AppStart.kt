package com.privera.khmeretv

import com.privera.khmeretv.app.AppData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

// Starts the app in its host, Robolectric (not a test): the API stand-in with the start data where
// AppData.apiUrl points, then the launcher screen; prints the channels that it lists.
// Run with: mvn -q test -Dtest=AppStart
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
