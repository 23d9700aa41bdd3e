/*
 * Holds stateless helpers used across screens and tests, including the single Gson instance that
 * request parsing and intent extras both use.
 */
package com.privera.khmeretv.utility

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.google.gson.Gson
import java.net.URLEncoder

object Utils {
    val gson = Gson()

    fun showLog(message: String) {
        Log.d("KhmereTV", message)
    }

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only checks that a default network exists, not that it reaches the internet.
        return connectivityManager.activeNetwork != null
    }

    fun showAlertDialog(context: Context, titleId: Int, messageId: Int, onOk: (() -> Unit)? = null) {
        AlertDialog.Builder(context)
            .setTitle(titleId)
            .setMessage(messageId)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk?.invoke() }
            .show()
    }

    fun encodeUrlContent(content: String): String {
        // Form encoding, so a space becomes + and & becomes %26.
        return URLEncoder.encode(content, "UTF-8")
    }
}
