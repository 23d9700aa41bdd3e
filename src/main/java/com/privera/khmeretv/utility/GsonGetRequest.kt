/*
 * Volley calls parseNetworkResponse on its worker thread and then hands a success to
 * deliverResponse on the main thread, which passes it to the listener. A ParseError goes to the
 * error listener instead.
 */
package com.privera.khmeretv.utility

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.JsonParseException

// A GET whose JSON reply Gson parses into T; any other reply is a ParseError.
class GsonGetRequest<T>(url: String, private val clazz: Class<T>, private val listener: Response.Listener<T>,
                        errorListener: Response.ErrorListener) : Request<T>(Method.GET, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            val json = String(response.data, Charsets.UTF_8)
            // Gson returns null for an empty body, so that case is turned into an exception and
            // reported as a ParseError.
            val result = Utils.gson.fromJson(json, clazz) ?: throw JsonParseException("Empty reply")
            Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }
}
