/*
 * A channel as the API lists it: a name and a stream URL.
 */
package com.privera.khmeretv.model

class Tv(val name: String, val streamUrl: String)
