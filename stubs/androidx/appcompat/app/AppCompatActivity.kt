// Stand-in for appcompat's AppCompatActivity: the framework Activity's action bar.
package androidx.appcompat.app

import android.app.ActionBar
import android.app.Activity
import androidx.appcompat.widget.Toolbar

open class AppCompatActivity : Activity() {
    val supportActionBar: ActionBar?
        get() = actionBar

    fun setSupportActionBar(toolbar: Toolbar?) {
        setActionBar(toolbar)
    }
}
