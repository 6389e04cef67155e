package io.welvonix.music.utils.network

import android.util.Log

fun DownLoadEntityaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
    Log.d("DownLoadEntity",parsInfo)
    Log.d("DownLoadEntity",parsInfo)
    Log.d("DownLoadEntity",parsInfo)
}
