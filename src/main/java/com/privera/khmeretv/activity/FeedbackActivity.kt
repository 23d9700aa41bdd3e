/*
 * Collects a name and feedback text and sends them to the app's API as one GET request. Sending
 * first checks connectivity and that the feedback is non-empty. It then swaps the send button for
 * a progress bar while Volley runs the request. Success shows a toast and closes the screen, while
 * failure restores the button and shows the no-internet alert.
 */
package com.privera.khmeretv.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.privera.khmeretv.R
import com.privera.khmeretv.app.AppData
import com.privera.khmeretv.model.ApiResponse
import com.privera.khmeretv.utility.GsonGetRequest
import com.privera.khmeretv.utility.Utils

class FeedbackActivity : ToolbarActivity() {
    /**
     * Created on the first send, so opening the screen without sending builds no queue.
     */
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun onSendClick(view: View) {
        if (!Utils.isInternetAvailable(this)) {
            Utils.showAlertDialog(this, R.string.error, R.string.msg_no_internet)
            return
        }

        val name = findViewById<EditText>(R.id.etxtName).text.toString().trim()
        val feedback = findViewById<EditText>(R.id.etxtFeedback).text.toString().trim()
        if (feedback.isEmpty()) {
            Utils.showAlertDialog(this, R.string.error, R.string.msg_pls_input_feedback)
            return
        }

        showLoading(true)
        // The name is optional, so an empty name yields a message that starts with " - ".
        val msg = "$name - $feedback"
        // The combined message is URL-encoded before it becomes the feedback query parameter. The
        // base URL must already hold a query string, since the added parameters begin with an
        // ampersand.
        val url = AppData.apiUrl + "&action=feedback&ver=112&feedback=" + Utils.encodeUrlContent(msg)
        val request = GsonGetRequest<ApiResponse>(
                url, ApiResponse::class.java, Response.Listener {
            Toast.makeText(this@FeedbackActivity, R.string.msg_feedback_has_been_sent, Toast.LENGTH_LONG).show()
            finish()
        }, Response.ErrorListener { _: VolleyError ->
            showLoading(false)
            Utils.showAlertDialog(this@FeedbackActivity, R.string.error, R.string.msg_no_internet)
        })
        requestQueue.add(request)
    }

    /**
     * Hiding the send button while loading keeps a second tap from queuing a duplicate request.
     */
    private fun showLoading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.pgrSending).visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.btnSend).visibility = if (loading) View.GONE else View.VISIBLE
    }
}
