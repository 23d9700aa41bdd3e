/*
 * Fetches the home data from the API when the screen is created, stores its event in AppData, and
 * lists the channel names. Tapping a row opens the player with that channel passed as JSON. A
 * failed request shows a no-internet alert instead.
 */
package com.privera.khmeretv.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.privera.khmeretv.R
import com.privera.khmeretv.app.AppData
import com.privera.khmeretv.model.ApiResponse
import com.privera.khmeretv.utility.GsonGetRequest
import com.privera.khmeretv.utility.Utils

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val request = GsonGetRequest<ApiResponse>(
                AppData.apiUrl + "&action=home&ver=112", ApiResponse::class.java, Response.Listener { response ->
            AppData.event = response.event
            // orEmpty turns a missing tvs into an empty list, so the screen then shows no rows
            // rather than crashing.
            val tvs = response.tvs.orEmpty()
            val lstTv = findViewById<ListView>(R.id.lstTv)
            lstTv.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, tvs.map { it.name })
            // The position indexes tvs directly, which holds because the adapter was built from
            // the same list in the same order.
            lstTv.setOnItemClickListener { _, _, position, _ ->
                startActivity(Intent(this, PlayerActivity::class.java).putExtra("__item", Utils.gson.toJson(tvs[position])))
            }
        }, Response.ErrorListener { _: VolleyError ->
            Utils.showAlertDialog(this@MainActivity, R.string.error, R.string.msg_no_internet)
        })
        Volley.newRequestQueue(this).add(request)
    }

    fun onFeedbackClick(view: View) {
        startActivity(FeedbackActivity::class.java)
    }
}
