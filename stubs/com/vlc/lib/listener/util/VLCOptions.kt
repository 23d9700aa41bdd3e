// Stand-in for VLCOptions: the option list handed to libVLC.
package com.vlc.lib.listener.util

import android.content.Context

object VLCOptions {
    fun getLibOptions(context: Context): ArrayList<String> {
        return arrayListOf("--network-caching=1500", "--no-drop-late-frames")
    }
}
