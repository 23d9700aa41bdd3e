/*
 * Screens that extend this close on the toolbar's Up arrow, and every other menu item falls
 * through to BaseActivity.
 */
package com.privera.khmeretv.activity

import android.view.MenuItem

open class ToolbarActivity : BaseActivity() {

    // The Up arrow closes the screen.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
